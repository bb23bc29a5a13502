package com.dalterio.framework.f;

import android.content.Context;

/**
 * Description : SDK 的 SharedPreferences 存储.
 */
public class b {

    private static final String SP_NAME = "sjoys_msdk";

    private static void put(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void b(Context context, String appId) {
        put(context, "app_id", appId);
    }

    public static void d(Context context, String cchId) {
        put(context, "cch_id", cchId);
    }

    public static void e(Context context, String mdId) {
        put(context, "md_id", mdId);
    }

    public static void j(Context context, String sdkVersion) {
        put(context, "sdkversion", sdkVersion);
    }

    public static String j(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("sdkversion", null);
    }

    public static void l(Context context, String floatWindowLocation) {
        put(context, "sdk_floatwindow_lacation", floatWindowLocation);
    }

    public static void k(Context context, String versionName) {
        put(context, "sdk_version_name", versionName);
    }

    public static void m(Context context, String oneKeyLogin) {
        put(context, "oneKey_login", oneKeyLogin);
    }

    public static void o(Context context, String aKey) {
        put(context, "a_key", aKey);
    }
}
