/*
 * Reports channel API errors as one error-level log line under tag RS_M, in the form "track
 * <kind>: <msg>". UCSDKTest counts these lines by their text.
 */
package com.dalterio.msdk.platform;

import android.content.Context;
import android.util.Log;

/**
 * Description : 渠道接口错误统计.
 */
public class RSPlatformTracker {

    public static void trackPlatformPayApiError(Context context, String msg) {
        track("platform_pay_api_error", msg);
    }

    public static void trackPlatformLoginApiError(Context context, String msg) {
        track("platform_login_api_error", msg);
    }

    private static void track(String kind, String msg) {
        Log.e("RS_M", "track " + kind + ": " + msg);
    }
}
