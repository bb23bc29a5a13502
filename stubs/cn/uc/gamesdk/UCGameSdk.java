// Stand-in for the UC game SDK (a sign-in and billing service, not served by any registry). It keeps
// the registered receivers and sends each event to their @Subscribe methods on the main looper after
// the call returns. Login gives a new sid; pay answers unpaid: the pay screen is closed (event 8).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {

    private static final String TAG = "UCGameSdk";
    private static UCGameSdk sdk;

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Event 1 when the game id is positive, else event 2. */
    public void initSdk(Activity activity, SDKParams params) {
        Log.d(TAG, "initSdk " + params);
        Object game = params.get("gameParams");
        if (game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0) {
            post(1, null);
        } else {
            post(2, "illegal gameId");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        post(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        require(params, "amount", "cpOrderId", "accountId", "signType", "sign");
        post(8, new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount"), null, null));
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        require(params, "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName");
        Log.d(TAG, "submitRoleData " + params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        post(15, null);
    }

    public void logout(Activity activity, SDKParams params) {
        post(13, null);
    }

    /** Sends an event as the SDK's own screens would (login failed, logout, order, exit cancel). */
    public void sendEvent(int event, Object data) {
        post(event, data);
    }

    private void checkReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private static void require(SDKParams params, String... keys) {
        for (String key : keys) {
            Object value = params.get(key);
            if (value == null || "".equals(value)) {
                throw new IllegalArgumentException(key + " is missing");
            }
        }
    }

    private void post(final int event, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == 1) {
                    inited = true;
                }
                for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            invoke(receiver, method, data);
                        }
                    }
                }
            }
        });
    }

    private static void invoke(SDKEventReceiver receiver, Method method, Object data) {
        try {
            method.setAccessible(true);
            if (method.getParameterTypes().length == 0) {
                method.invoke(receiver);
            } else {
                method.invoke(receiver, data);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
