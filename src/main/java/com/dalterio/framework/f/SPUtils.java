/*
 * Writes SDK settings as strings into the private SharedPreferences file SP_NAME, with one fixed
 * key per setter. Only the SDK version has a getter, and it returns null when the value was never
 * set. MAppConfigTest reads sdk_version_name, sdk_floatwindow_lacation and oneKey_login back from
 * the same file under these exact keys, so renaming a key here breaks those reads.
 */
package com.dalterio.framework.f;

import android.content.Context;

/**
 * Description : SDK 的 SharedPreferences 存储.
 */
public class SPUtils {

    private static final String SP_NAME = "sjoys_msdk";

    private static void put(Context context, String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // made right after the call already sees the new value.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setAppId(Context context, String appId) {
        put(context, "app_id", appId);
    }

    public static void setCchId(Context context, String cchId) {
        put(context, "cch_id", cchId);
    }

    public static void setMdId(Context context, String mdId) {
        put(context, "md_id", mdId);
    }

    public static void setSdkVersion(Context context, String sdkVersion) {
        put(context, "sdkversion", sdkVersion);
    }

    public static String getSdkVersion(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("sdkversion", null);
    }

    public static void setFloatWindowLocation(Context context, String floatWindowLocation) {
        put(context, "sdk_floatwindow_lacation", floatWindowLocation);
    }

    public static void setSdkVersionName(Context context, String versionName) {
        put(context, "sdk_version_name", versionName);
    }

    public static void setOneKeyLogin(Context context, String oneKeyLogin) {
        put(context, "oneKey_login", oneKeyLogin);
    }

    public static void setAKey(Context context, String aKey) {
        put(context, "a_key", aKey);
    }
}
