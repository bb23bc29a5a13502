/*
 * Runs the whole SDK flow once as a printed walkthrough. It starts the login server, loads the app
 * config and builds a UCSDK that reports to a GameCallBack. It then calls init, login, switch,
 * pay, the role calls, the lifecycle hooks, a logout event and exit, in that order, and finally
 * stops the server. Each await(n) waits until n results have arrived, so the counts trace which
 * calls produce a result.
 */
package com.dalterio.msdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.uc.gamesdk.UCGameSdk;

import com.dalterio.framework.utils.AssetsUtils;
import com.dalterio.msdk.model.bean.AppBean;
import com.dalterio.msdk.platform.UCSDK;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;

import loginserver.LoginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What a game does with the SDK; run it with: mvn -q test -Dtest=GameExample */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // Routes Log output, such as sendLog and the error tracking, to stdout so it appears
        // between the printed arrows.
        ShadowLog.stream = System.out;
        // The launch URI is the pull-up data; UCSDKTest checks that init logs such a URI as
        // pullup_info.
        Intent launch = new Intent(Intent.ACTION_MAIN, Uri.parse("sjoygame://pullup?from=example"));
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        // The server listens on the same loginUrl key that loginToServer posts to, so the two
        // always agree.
        HttpServer server = LoginServer.start(AssetsUtils.loadProperties(activity, "sjoys_platform.ini").getProperty("loginUrl"));
        AppBean app = SJoyMSDK.getInstance().getAppConfig(activity);
        System.out.println("app config: app_id=" + app.getApp_id() + " stored "
                + activity.getSharedPreferences("sjoys_msdk", Activity.MODE_PRIVATE).getAll());
        GameCallBack game = new GameCallBack();
        UCSDK sdk = new UCSDK();
        sdk.setPlatformCallBack(game);

        System.out.println("-> mInit");
        sdk.mInit(activity);
        game.await(1);
        System.out.println("-> mUserLogin");
        sdk.mUserLogin(activity);
        game.await(2);
        System.out.println("-> mUserSwitch");
        sdk.mUserSwitch(activity);
        game.await(3);

        HashMap<String, String> params = new HashMap<>();
        params.put("order_cch_data", "{\"cpOrderId\":\"order-1\",\"amount\":\"6.00\",\"accountId\":\"acc-1\","
                + "\"signType\":\"MD5\",\"sign\":\"sign-1\"}");
        System.out.println("-> mUserPay " + params + ", then with empty order_cch_data");
        sdk.mUserPay(activity, params);
        // Still 3, because a valid order adds no result; this call only runs the looper. The empty
        // map sent next does add a payFail, so the count becomes 4.
        game.await(3);
        sdk.mUserPay(activity, new HashMap<String, String>());

        params.clear();
        params.put("roleId", "role-1");
        params.put("roleName", "hero");
        params.put("roleLevel", "1");
        params.put("serverId", "s1");
        params.put("serverName", "server 1");
        // A creation time in seconds, passed as a string.
        params.put("timeCreate", "1765843200");
        System.out.println("-> mRoleCreate, mRoleEnterGame, mRoleUpgrade " + params);
        sdk.mRoleCreate(params);
        sdk.mRoleEnterGame(params);
        // The same map is reused for the upgrade, with only the level raised.
        params.put("roleLevel", "2");
        sdk.mRoleUpgrade(params);

        System.out.println("-> lifecycle hooks");
        sdk.mOnStart();
        sdk.mOnResume();
        sdk.mOnPause();
        sdk.mOnStop();
        sdk.mOnRestart();
        sdk.mOnNewIntent(new Intent());
        sdk.mOnActivityResult(1, Activity.RESULT_OK, null);
        System.out.println("-> logout from the UC SDK's own screen");
        UCGameSdk.defaultSdk().sendEvent(13, null);
        // 5 here counts initSuccess, loginSuccess, switchSuccess, the empty pay's payFail and the
        // logoutSuccess that event 13 produces.
        game.await(5);
        System.out.println("-> mExitGame");
        sdk.mExitGame(activity);
        // Exit adds exitGameSuccess as result 6 and, as UCSDKTest also asserts, leaves the
        // activity finishing.
        game.await(6);
        System.out.println("activity finishing: " + activity.isFinishing());
        sdk.mOnDestroy();
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }
}
