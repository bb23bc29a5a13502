/*
 * Drives UCSDK under Robolectric. Each test starts the game with start, sends UC SDK events with
 * send and checks outcomes through GameCallBack.results and through counts of logged text. One
 * static login server serves every test; it is started by the first @Before and stopped in
 * @AfterClass. Specific app_ids, namely 100196, 100038 and 100195, change how login failure and
 * role submission behave, and several tests cover those cases.
 */
package com.dalterio.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import cn.uc.gamesdk.UCGameSdk;

import com.dalterio.framework.utils.AssetsUtils;
import com.dalterio.msdk.platform.UCSDK;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import loginserver.LoginServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UCSDKTest {

    /**
     * A pay order in the shape the channel expects; "s-1" occurs only as the sign, so replacing it
     * empties the sign.
     */
    private static final String ORDER = "{\"cpOrderId\":\"o-1\",\"amount\":\"6.00\",\"accountId\":\"a-1\","
            + "\"signType\":\"MD5\",\"sign\":\"s-1\"}";
    /**
     * Static so the server outlives the per-test instances that JUnit creates.
     */
    private static HttpServer server;

    private final GameCallBack game = new GameCallBack();
    /**
     * An alias of the game's list, so assertions read the same results the callbacks append.
     */
    private final List<String> results = game.results;
    private Activity activity;
    private UCSDK sdk;

    @Before
    public void startLoginServer() throws Exception {
        // @Before runs before every test, so only the first one starts the server.
        if (server == null) {
            server = LoginServer.start(AssetsUtils.loadProperties(RuntimeEnvironment.getApplication(), "sjoys_platform.ini")
                    .getProperty("loginUrl"));
        }
    }

    @AfterClass
    public static void stopLoginServer() {
        server.stop(0);
    }

    /** Starts the game with this app_id (the example's when null) and inits UC. */
    private void start(String appId, Intent launch) throws Exception {
        // reset runs first, so the ini given here is the one that gets cached. With a null appId
        // nothing is loaded here.
        GameCallBack.reset();
        if (appId != null) {
            // Only app_id varies; the three other required keys are filled in so that loading
            // succeeds.
            SJoyMSDK.getInstance().getAppConfig(GameCallBack.contextWith("sjoys_app.ini",
                    "app_id=" + appId + "\ncch_id=1\nmd_id=1\nsdkversion=6.4.0\n"));
        }
        activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        sdk = platform();
        // Init reports its result through the callback; tests await(1) to see initSuccess.
        sdk.mInit(activity);
    }

    /** A UCSDK that answers the game, with no init. */
    private UCSDK platform() {
        // Never initialised; tests use it to show how calls on an uninitialised instance fail.
        UCSDK platform = new UCSDK();
        platform.setPlatformCallBack(game);
        return platform;
    }

    private static void send(int event, Object data) {
        UCGameSdk.defaultSdk().sendEvent(event, data);
    }

    private static int logged(String text) {
        // Counts occurrences of text across all logs. The limit -1 keeps trailing empty pieces, so
        // occurrences equal the pieces minus one; for example, "a x b x" split on "x" gives 3
        // pieces, so 2 occurrences. Pattern.quote makes characters such as "." match literally.
        return ShadowLog.getLogs().toString().split(Pattern.quote(text), -1).length - 1;
    }

    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        // Reads the arguments as key, value pairs; for example, params("a","1") gives {a=1} and
        // params() gives an empty map.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static HashMap<String, String> role(String level, String timeCreate) {
        HashMap<String, String> role = params("roleId", "r-1", "roleName", "hero", "roleLevel", level,
                "serverId", "s-1", "serverName", "S1");
        // A null timeCreate leaves the key out entirely; roleDataIsSubmitted shows it is then
        // logged as roleCTime=-1.
        if (timeCreate != null) {
            role.put("timeCreate", timeCreate);
        }
        return role;
    }

    /** A game whose assets a test sets. */
    public static class OtherPlatformGame extends Activity {
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void initFailsOnAGameIdThatIsNoNumber() throws Exception {
        // "1.5" is not an integer, so init reports initFail with the NumberFormatException text.
        // The result is there without any await.
        OtherPlatformGame.assets = GameCallBack.contextWith("sjoys_platform.ini", "gameId=1.5\n").getAssets();
        platform().mInit(Robolectric.buildActivity(OtherPlatformGame.class).setup().get());
        assertEquals("[initFail java.lang.NumberFormatException: For input string: \"1.5\"]", results.toString());
    }

    @Test
    public void initGivesGameIdOrientationAndPullup() throws Exception {
        start(null, new Intent(Intent.ACTION_MAIN, Uri.parse("sjoy://pullup")));
        game.await(1);
        assertEquals("[initSuccess]", results.toString());
        // These values come from the default sjoys_platform.ini; the launch URI is logged as
        // pullup_info.
        assertEquals(1, logged("gameId=123456, enablePayHistory=true, enableUserChange=false, orientation=LANDSCAPE"));
        assertEquals(1, logged("pullup_info=sjoy://pullup"));
    }

    private void assertServerAnswers(boolean isSwitch) throws Exception {
        start(null, new Intent());
        game.await(1);
        if (isSwitch) {
            sdk.mUserSwitch(activity);
        } else {
            sdk.mUserLogin(activity);
        }
        game.await(2);
        // The token must be 36 characters of hex digits and dashes, in UUID form, and the uid must
        // be hex. This is result 1, right after initSuccess.
        String expected = (isSwitch ? "switch" : "login") + "Success token=[0-9a-f-]{36} uid=[0-9a-f]+";
        assertTrue(results.get(1), results.get(1).matches(expected));
    }

    @Test
    public void loginGivesTokenAndUidFromTheLoginServer() throws Exception {
        assertServerAnswers(false);
    }

    @Test
    public void switchGivesTokenAndUidFromTheLoginServer() throws Exception {
        assertServerAnswers(true);
    }

    @Test
    public void loginFailureRules() throws Exception {
        start(null, new Intent());
        game.await(1);
        sdk.mUserLogin(activity);
        game.await(2);
        // Trace: after the login success, this first event 5 adds no result.
        send(5, "after a success: only clears the flag");
        // This second event 5 adds loginCancel as result 2, and both events are tracked as login
        // API errors.
        send(5, "without a success: a cancel");
        game.await(3);
        assertEquals("loginCancel", results.get(2));
        assertEquals(2, logged("track platform_login_api_error"));
        // Event 4 with empty data gives loginFail "sid is empty"; the size check then proves
        // nothing else arrived.
        send(4, "");
        game.await(4);
        assertEquals("loginFail sid is empty", results.get(3));
        assertEquals(4, results.size());
    }

    @Test
    public void switchFailureReportsSwitchFailOrCancel() throws Exception {
        start(null, new Intent());
        // Called before init has completed, this switch fails right away, so switchFail comes
        // before initSuccess; event 5 afterwards reports switchCancel.
        sdk.mUserSwitch(activity);
        send(5, "failed");
        game.await(3);
        assertEquals("[switchFail cn.gundam.sdk.shell.exception.AliNotInitException, initSuccess, switchCancel]",
                results.toString());
    }

    @Test
    public void app100196LogsInAgainOnFailure() throws Exception {
        start("100196", new Intent());
        game.await(1);
        // With app_id 100196, event 5 leads to a new successful login instead of a cancel, and
        // there is exactly one extra result.
        send(5, "failed");
        game.await(2);
        assertTrue(results.get(1), results.get(1).startsWith("loginSuccess"));
        assertEquals(2, results.size());
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        start(null, new Intent());
        game.await(1);
        sdk.mUserPay(activity, params("order_cch_data", ORDER));
        // await(1) only runs the looper here: a valid order logs the closing line with cpOrderId
        // and amount but adds no result.
        game.await(1);
        assertEquals(1, logged("支付界面关闭: callback orderInfo = 'orderId':'o-1''orderAmount':'6.00'"));
        assertEquals("[initSuccess]", results.toString());
    }

    @Test
    public void payErrorsReachOnPayFail() throws Exception {
        start(null, new Intent());
        sdk.mUserPay(activity, params("order_cch_data", ORDER));
        // The uninitialised instance fails on its own missing activity state; see the second entry
        // below.
        platform().mUserPay(activity, params("order_cch_data", ORDER));
        game.await(1);
        // After init: an empty map, an order that is not JSON, and an empty sign each give their
        // own payFail. Three of the five failures are tracked.
        sdk.mUserPay(activity, params());
        sdk.mUserPay(activity, params("order_cch_data", "not json"));
        sdk.mUserPay(activity, params("order_cch_data", ORDER.replace("s-1", "")));
        assertEquals("[payFail UC调用pay方法时，未初始化或正在初始化时，异常处理, payFail UC调用pay方法时，activity为空，异常处理, "
                + "initSuccess, payFail 渠道支付参数获取为空., payFail 渠道支付参数解析失败, payFail UC调用pay方法时，传入参数错误异常处理]", results.toString());
        assertEquals(3, logged("track platform_pay_api_error"));
    }

    @Test
    public void roleDataIsSubmitted() throws Exception {
        start(null, new Intent());
        sdk.mRoleCreate(role("1", "1700000000"));
        sdk.mRoleEnterGame(role("1", null));
        // All three calls are submitted, and only the enter-game call, which has no timeCreate,
        // logs roleCTime=-1.
        sdk.mRoleUpgrade(role("2", "1700000000"));
        assertEquals(3, logged("submitRoleData"));
        assertEquals(1, logged("roleCTime=-1"));
    }

    @Test
    public void app100038SubmitsNoCreationAndBadLevelNothing() throws Exception {
        start("100038", new Intent());
        sdk.mRoleCreate(role("1", "1700000000"));
        // With app_id 100038, creation is not submitted, and the non-numeric level "high" is
        // logged as a failure instead of being submitted.
        sdk.mRoleUpgrade(role("high", "1700000000"));
        assertEquals(0, logged("submitRoleData"));
        assertEquals(1, logged("UC提交角色失败"));
    }

    @Test
    public void app100195SubmitsEnteringOnlyWithCreateTime() throws Exception {
        start("100195", new Intent());
        sdk.mRoleEnterGame(role("1", null));
        // With app_id 100195, entering is submitted only when timeCreate is present and not -1.
        sdk.mRoleEnterGame(role("1", "-1"));
        assertEquals(0, logged("submitRoleData"));
        sdk.mRoleEnterGame(role("1", "1700000000"));
        assertEquals(1, logged("submitRoleData"));
    }

    @Test
    public void exitFinishesTheActivityOrFails() throws Exception {
        start(null, new Intent());
        game.await(1);
        sdk.mExitGame(activity);
        // The uninitialised exit fails at once, so its exitGameFail comes before the posted
        // exitGameSuccess of the initialised one.
        platform().mExitGame(activity);
        game.await(3);
        assertEquals("[initSuccess, exitGameFail cn.gundam.sdk.shell.exception.AliLackActivityException, exitGameSuccess]",
                results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLogoutIsRetried() throws Exception {
        start(null, new Intent());
        game.await(1);
        // Event 14 ends in logoutSuccess.
        send(14, null);
        game.await(2);
        assertEquals("[initSuccess, logoutSuccess]", results.toString());
    }

    /**
     * Calls all eight hooks, with mOnDestroy last.
     */
    private void allHooks() {
        sdk.mOnStart();
        sdk.mOnRestart();
        sdk.mOnResume();
        sdk.mOnPause();
        sdk.mOnStop();
        sdk.mOnNewIntent(new Intent());
        sdk.mOnActivityResult(1, Activity.RESULT_OK, null);
        sdk.mOnDestroy();
    }

    @Test
    public void lifecycleHooksAndDestroyUnregisters() throws Exception {
        start(null, new Intent());
        game.await(1);
        allHooks();
        // After mOnDestroy, event 13 adds nothing, whereas in GameExample it gives logoutSuccess.
        send(13, null);
        game.await(1);
        assertEquals("[initSuccess]", results.toString());
        assertEquals(0, logged("repeat activity!"));
    }

    @Test
    public void broughtToFrontLaunchIsARepeatCreate() throws Exception {
        // A brought-to-front launch leaves the activity finishing as soon as it is set up, yet
        // init still succeeds.
        start(null, new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertTrue(activity.isFinishing());
        game.await(1);
        assertEquals("[initSuccess]", results.toString());
        allHooks();
        // Each of the eight hooks logs "repeat activity!" once, so the count is 8.
        assertEquals(8, logged("repeat activity!"));
    }
}
