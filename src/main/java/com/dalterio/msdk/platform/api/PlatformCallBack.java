package com.dalterio.msdk.platform.api;

import android.os.Bundle;

/**
 * Description : 渠道结果回调, implemented by the game and handed in with
 * {@link PlatformCore#setPlatformCallBack(PlatformCallBack)}.
 */
public interface PlatformCallBack {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onSwitchSuccess(Bundle bundle);

    void onSwitchFail(String msg);

    void onSwitchCancel();

    void onPayFail(String msg);

    void onLogoutSuccess();

    void onExitGameSuccess();

    void onExitGameFail(String msg);
}
