/*
 * Receives loginToServer's outcome on the main thread: either the answer's fields or a failure
 * message.
 */
package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * Description : 登录服务器验证回调.
 */
public interface RSCLoginCallback {

    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
