/*
 * Connects the PlatformCore hooks to UCGameSdk. mInit has to run first: it stores the Activity,
 * ends a brought-to-front repeat launch, starts the asynchronous SDK init and registers the
 * receiver. Login, switch, pay, role reports and exit then call the SDK. Their results come back
 * as SDK events in the receiver, which reports them to the platform callback; a UC login is first
 * checked with loginToServer. The isUserSwitch flag is set when a request starts and read by the
 * callbacks, so each result is reported as a login or as an account switch.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.platform.api.PlatformCore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UCSDK extends PlatformCore {

    // 基本信息
    private Activity mContext;
    private String CCH_name = "UCSDK -->>";
    /**
     * Set by the login-success event; the next login-failed event clears it and reports nothing
     * instead of a cancel.
     */
    private boolean isUCLoginSuccess = false;

    private boolean isUserSwitch = false;
    /**
     * True once sdkOnCreate has finished a repeat launch; after that the lifecycle hooks only log.
     */
    public boolean mRepeatCreate = false;

    @Override
    public void mInit(Context context) {
        super.mInit(context);
        sendLog(CCH_name + "UC初始化");
        // The context must be an Activity, or the cast throws; it is used for every later SDK
        // call.
        mContext = (Activity) context;
        sdkOnCreate();
        ucSdkInit(getPullupInfo(mContext.getIntent()));// uc初始化
    }

    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog(CCH_name + "UC登录");
        // Set before ucSdkLogin so that the receiver's login callbacks report a plain login, while
        // mUserSwitch sets it to true.
        isUserSwitch = false;
        ucSdkLogin();
    }

    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog(CCH_name + "UC切换账号");
        isUserSwitch = true;
        ucSdkLogin();
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> params) {
        super.mUserPay(context, params);
        sendLog(CCH_name + "UC-支付");
        ucSdkPay(params);
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(CCH_name + "UC-OnDestroy");
        sdkOnDestroy();
        // Removes the receiver that ucSdkInit registered, then drops the reference.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
    }

    @Override
    public void mRoleCreate(HashMap<String, String> params) {
        super.mRoleCreate(params);
        sendLog(CCH_name + "UC创建角色");
        // For app_id "100038" role creation is not reported; for every other app it is submitted.
        if(!SJoyMSDK.getInstance().getAppConfig(mContext).getApp_id().equals("100038")){
            ucSdkSubmitExtendData(params);
        }
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> params) {
        super.mRoleEnterGame(params);
        sendLog(CCH_name + "UC进入游戏");
        // For app_id "100195", entering the game is reported only when timeCreate is set and is
        // not "-1"; other apps always report it.
        if(SJoyMSDK.getInstance().getAppConfig(mContext).getApp_id().equals("100195")){
            if(!TextUtils.isEmpty(params.get("timeCreate")) && !params.get("timeCreate").equals("-1")){
                ucSdkSubmitExtendData(params);
            }
        }else{
            ucSdkSubmitExtendData(params);
        }

    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> params) {
        super.mRoleUpgrade(params);
        sendLog(CCH_name + "UC角色升级");
        ucSdkSubmitExtendData(params);
    }

    @Override
    public void mExitGame(Context context) {
        super.mExitGame(context);
        sendLog(CCH_name + "UC-退出游戏");
        ucSdkExit();
    }

    @Override
    public void mOnStart() {
        super.mOnStart();
        sdkOnStart();
    }

    @Override
    public void mOnRestart() {
        super.mOnRestart();
        sdkOnRestart();
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        sdkOnResume();
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        sdkOnPause();
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        sdkOnStop();
    }

    @Override
    public void mOnNewIntent(Intent intent) {
        super.mOnNewIntent(intent);
        sdkOnNewIntent();
    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.mOnActivityResult(requestCode, resultCode, data);
        sdkOnActivityResult();
    }

    //------------------------------------UC接入--------------------------------------

    private void ucSdkInit(String pullupInfo) {
        String cpId = this.getPlatformConfig().getmAppId();
        String gameId = this.getPlatformConfig().getGameId();
        String serverId = this.getPlatformConfig().getExtra1();
        // Landscape only when getGameLand() is 1; any other value gives portrait.
        boolean isLand = this.getPlatformConfig().getGameLand() == 1;
        // This one false value is passed both as debugMode and as game_had_request_permission.
        Boolean isDebug = false;
        sendLog(CCH_name + "cpId=" + cpId + "|gameId=" + gameId + "|serverId=" + serverId + " |isLand=" + isLand);
        try {
            //设置初始化参数
            ParamInfo gameParamInfo = new ParamInfo();
            // A gameId that is not a decimal integer throws here, and the catch reports an init failure.
            gameParamInfo.setGameId(Integer.parseInt(gameId));// 所使用的游戏id
            gameParamInfo.setEnablePayHistory(true);// 打开充值记录界面
            gameParamInfo.setEnableUserChange(false);// 是否启用账号切换
            gameParamInfo.setOrientation(isLand ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);// 设置横竖屏
            SDKParams sdkParams = new SDKParams();//创建SDKParams对象
            sdkParams.put("debugMode", isDebug);//设置是否开启调试模式,true则打开
            sdkParams.put("gameParams", gameParamInfo);
            sdkParams.put("game_had_request_permission", isDebug);
            sdkParams.put("pullup_info", pullupInfo);
            //调用SDK的异步初始化接口
            UCGameSdk.defaultSdk().initSdk(mContext, sdkParams);
            //注册SDK事件的监听器，针对某些特殊的业务需求，需要接收SDK的事件，才可以正确、顺利地完成某项业务。
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while setting up or calling initSdk land here, and then the
            // receiver is never registered. An init that fails later arrives as event 2.
            getPlatformCallBack().onInitFail(e.toString());
        }
    }

    private void ucSdkLogin() {
        // Login runs on the UI thread. Missing-activity and not-initialised errors fail the login or switch.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Result comes back as event 4 or 5 in the receiver; only the two exception
                    // types caught below are turned into a failed login or switch.
                    UCGameSdk.defaultSdk().login(mContext, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    handleLoginAndSwitchCallbackFail(isUserSwitch, e.toString());
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                    handleLoginAndSwitchCallbackFail(isUserSwitch, e.toString());
                }
            }
        });
    }

    private void ucSdkPay(HashMap<String, String> params) {
        sendLog(CCH_name + "UC支付：CP传递过来的参数" + params.toString());
        //调用SDK的异步充值接口
        String orderCchDataStr = params.get("order_cch_data");
        String cpOrder_id = "";
        String order_price = "";
        String ucid = "";//UC游戏账号的唯一标识符
        String signType = "";
        String sign = "";
        // order_cch_data must be a JSON object with all five keys, e.g.
        // {"cpOrderId":"A1","amount":"6.00","accountId":"u9","signType":"MD5","sign":"…"}. A
        // missing key makes getString throw, which reports a pay failure and returns before pay is
        // called.
        if (!TextUtils.isEmpty(orderCchDataStr)) {
            try {
                JSONObject orderCchDataMap = new JSONObject(orderCchDataStr);
                cpOrder_id = orderCchDataMap.getString("cpOrderId");
                order_price = orderCchDataMap.getString("amount");
                ucid = orderCchDataMap.getString("accountId");
                signType = orderCchDataMap.getString("signType");
                sign = orderCchDataMap.getString("sign");
            } catch (JSONException e) {
                e.printStackTrace();
                getPlatformCallBack().onPayFail("渠道支付参数解析失败");
                return;
            }
            SDKParams sdkParams = new SDKParams();//创建SDKParams对象
            sdkParams.put("amount", order_price);
            sdkParams.put("cpOrderId", cpOrder_id);
            sdkParams.put("accountId", ucid);
            sdkParams.put("signType", signType);
            sdkParams.put("sign", sign);
            sendLog(CCH_name + "UC提交支付的参数:" + sdkParams.toString());
            try {
                // A successful pay is never reported here; event 7 only logs the created order.
                // Each of the three caught exceptions is tracked and reported as a pay failure,
                // and any other exception goes to the caller.
                UCGameSdk.defaultSdk().pay(mContext, sdkParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                RSPlatformTracker.trackPlatformPayApiError(mContext, "UC调用pay方法时，传入参数错误异常处理");
                getPlatformCallBack().onPayFail("UC调用pay方法时，传入参数错误异常处理");
            } catch (AliNotInitException e) {
                e.printStackTrace();
                RSPlatformTracker.trackPlatformPayApiError(mContext, "UC调用pay方法时，未初始化或正在初始化时，异常处理");
                getPlatformCallBack().onPayFail("UC调用pay方法时，未初始化或正在初始化时，异常处理");
            } catch (AliLackActivityException e) {
                e.printStackTrace();
                RSPlatformTracker.trackPlatformPayApiError(mContext, "UC调用pay方法时，activity为空，异常处理");
                getPlatformCallBack().onPayFail("UC调用pay方法时，activity为空，异常处理");
            }
        } else {
            getPlatformCallBack().onPayFail("渠道支付参数获取为空.");
        }
    }

    private void ucSdkExit() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Runs the exit call on the main thread. The outcome arrives as event 15 or 16; only an
        // exception thrown by the call itself is reported as an exit failure.
        mainHandler.post(new Runnable() {//强制到主线程执行
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(mContext, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    getPlatformCallBack().onExitGameFail(e.toString());
                }
            }
        });
    }

    private void ucSdkLogout() {
        // Called from the logout-failed event; any exception is swallowed.
        try {
            UCGameSdk.defaultSdk().logout(mContext, null);
        } catch (Exception e) {
        }
    }

    private void ucSdkSubmitExtendData(HashMap<String, String> params) {
        try {
            sendLog(CCH_name + "UC提交角色：" + params.toString());
            String roleId = params.get("roleId");
            String roleLevel = params.get("roleLevel");
            String roleName = params.get("roleName");
            String serverId = params.get("serverId");
            String serverName = params.get("serverName");
            String roleCreateTime = params.get("timeCreate");
            // Missing timeCreate is sent as -1. For roleLevel "12" and an empty timeCreate, the
            // SDK gets 12L and -1L. A null or non-numeric roleLevel makes parseLong throw, so
            // nothing is submitted and only a failure log is written.
            if (TextUtils.isEmpty(roleCreateTime)) {
                roleCreateTime = "-1";
            }
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", roleId);
            sdkParams.put("roleName", roleName);
            sdkParams.put("roleLevel", Long.parseLong(roleLevel));
            sdkParams.put("roleCTime", Long.parseLong(roleCreateTime));
            sdkParams.put("zoneId", serverId);
            sdkParams.put("zoneName", serverName);
            UCGameSdk.defaultSdk().submitRoleData(mContext, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            sendLog(CCH_name + "UC提交角色失败");
        }
    }

    private String getPullupInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Takes the intent's data URI string first, falls back to the "data" extra, and gives null
        // for a null intent.
        String dataString = intent.getDataString();
        if (TextUtils.isEmpty(dataString)) {
            return intent.getStringExtra("data");
        }
        return dataString;
    }

    public SDKEventReceiver receiver = new SDKEventReceiver() {

        // Each handler is matched to an SDK event by its @Subscribe number and forwards the
        // outcome to the platform callback.
        @Subscribe(event = 1)
        private void onInitSucc() {
            sendLog(CCH_name + "初始化成功");
            getPlatformCallBack().onInitSuccess();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            sendLog(CCH_name + "初始化失败:" + data);
            getPlatformCallBack().onInitFail(data);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            sendLog(CCH_name + "登录成功");
            isUCLoginSuccess = true;

            HashMap<String, String> params = new HashMap<>();
            params.put("sid", sid);
            // Sends the UC sid to loginToServer; on success only token and uid are passed on. Both
            // outcomes reset isUserSwitch, so the next result counts as a plain login.
            loginToServer(params, new RSCLoginCallback() {
                @Override
                public void onSuccess(Bundle bundle) {
                    sendLog(CCH_name + "验证登录成功：" + bundle.toString());

                    Bundle body = new Bundle();
                    body.putString("token", bundle.getString("token"));
                    body.putString("uid", bundle.getString("uid"));

                    handleLoginAndSwitchCallbackBundle(isUserSwitch, body);
                    isUserSwitch = false;
                }

                @Override
                public void onFail(String msg) {
                    handleLoginAndSwitchCallbackFail(isUserSwitch, msg);
                    isUserSwitch = false;
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            sendLog(CCH_name + "登录失败:" + data);
            RSPlatformTracker.trackPlatformLoginApiError(mContext, CCH_name + "登录失败:" + data);
            // For app_id "100196" a failed login starts a new login at once, with no limit on
            // retries. Otherwise a failure that follows a recorded success only clears the flag;
            // anything else is reported as a cancelled login or switch.
            if (SJoyMSDK.getInstance().getAppConfig(mContext).getApp_id().equals("100196")) {
                sendLog(CCH_name + "ylcq");
                ucSdkLogin();
            } else if (isUCLoginSuccess) {
                isUCLoginSuccess = false;
            } else {
                handleLoginAndSwitchCallbackCancel(isUserSwitch);
            }
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Only logs the order; the client gets no pay-success callback, and the outcome is
            // decided on the server side.
            if (orderInfo != null) {
                StringBuilder orderInfoStr = new StringBuilder();
                orderInfoStr.append(String.format("'orderId':'%s'", orderInfo.getOrderId())).append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount())).append(String.format("'payWay':'%s'", orderInfo.getPayWay())).append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));

                sendLog(CCH_name + "UC支付成功：此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准: callback orderInfo = " + orderInfoStr);
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (orderInfo != null) {
                StringBuilder orderInfoStr = new StringBuilder();
                orderInfoStr.append(String.format("'orderId':'%s'", orderInfo.getOrderId())).append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount())).append(String.format("'payWay':'%s'", orderInfo.getPayWay())).append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                sendLog(CCH_name + "支付界面关闭: callback orderInfo = " + orderInfoStr);
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            sendLog(CCH_name + "登出成功");
            getPlatformCallBack().onLogoutSuccess();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            sendLog(CCH_name + "登出失败");
            ucSdkLogout();
        }

        @Subscribe(event = 15)
        private void onExit(String data) {
            sendLog(CCH_name + "退出成功");
            getPlatformCallBack().onExitGameSuccess();
            // Reports the exit first and then finishes the Activity, unless it is already
            // finishing.
            if (!mContext.isFinishing()) {
                mContext.finish();
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
            // A cancelled exit only logs, and no callback is made.
            sendLog(CCH_name + "退出取消");
        }

    };

    //------------------------------------SDK生命流程--------------------------------------

    private void sdkOnCreate() {
        // An intent brought to the front marks this launch as a repeat and finishes it. mInit
        // still goes on to init the SDK afterwards.
        if ((mContext.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            sendLog(CCH_name + "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            mContext.finish();
        }
    }

    private void sdkOnStart() {
        if (mRepeatCreate) {
            sendLog(CCH_name + "onStart is repeat activity!");
        }
    }

    private void sdkOnRestart() {
        if (mRepeatCreate) {
            sendLog(CCH_name + "onRestart is repeat activity!");
        }
    }

    private void sdkOnStop() {
        if (mRepeatCreate) {
            sendLog(CCH_name + "onStop is repeat activity!");
        }
    }

    private void sdkOnNewIntent() {
        if (mRepeatCreate) {
            sendLog(CCH_name + "onNewIntent is repeat activity!");
        }
    }

    private void sdkOnActivityResult() {
        if (mRepeatCreate) {
            sendLog(CCH_name + "onActivityResult is repeat activity!");
        }
    }

    private void sdkOnResume() {
        if (mRepeatCreate) {
            sendLog(CCH_name + "onResume---->onResume is repeat activity!");
        }
    }

    private void sdkOnPause() {
        if (mRepeatCreate) {
            sendLog(CCH_name + "onPause is repeat activity!");
        }
    }

    private void sdkOnDestroy() {
        if (mRepeatCreate) {
            sendLog(CCH_name + "onDestroy is repeat activity!");
        }
    }

    //------------------------------------SDK防点击--------------------------------------

    protected long clickTime = 0;

    /**
     * 是否快速点击
     */
    private synchronized boolean isQuickClick() {
        long time = System.currentTimeMillis();
        // Every call stores the current time, so the gap is always measured from the last call.
        // Calls at 1000 and 1300 ms give 300 < 500, which returns true; a call at 1900 ms then
        // returns false.
        if (time - clickTime < 500L) {
            clickTime = time;
            return true;
        }
        clickTime = time;
        return false;
    }
}
