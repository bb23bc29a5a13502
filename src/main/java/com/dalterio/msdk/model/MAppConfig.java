/*
 * Reads the sjoys_app.ini asset into Properties, checks the required keys and fills in defaults
 * for some optional ones. It writes every value to preferences through SPUtils, and only then
 * copies them into the returned AppBean. Because all checks run before the first SPUtils write, a
 * call that throws leaves the stored preferences as they were.
 */
package com.dalterio.msdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalterio.framework.f.SPUtils;
import com.dalterio.framework.utils.AssetsUtils;
import com.dalterio.msdk.model.bean.AppBean;

import java.util.Properties;

/**
 * Description : App配置.
 */
public class MAppConfig {

    private static String CONFIG_FILE_NAME = "sjoys_app.ini";

    /**
     * Builds the AppBean from sjoys_app.ini. It returns null when the ini can't be read, and
     * throws when app_id, cch_id, md_id or sdkversion is absent or empty, so callers get either a
     * fully filled bean or none.
     */
    public static AppBean initConfig(Context context) {
        AppBean appBean = new AppBean();
        Properties prop = AssetsUtils.loadProperties(context, CONFIG_FILE_NAME);
        if (prop != null) {
            String appId = prop.getProperty("app_id");
            String cId = prop.getProperty("cch_id");
            String mdId = prop.getProperty("md_id");
            String debug = prop.getProperty("debug");
            String sdkVersion = prop.getProperty("sdkversion");
            String floatWindowLocation = prop.getProperty("sdk_floatwindow_lacation");
            String oneKeyLogin = prop.getProperty("oneKey_login");
            String aKey = prop.getProperty("a_key");
            if (TextUtils.isEmpty(appId)) {
                throw new NullPointerException("please check assets/sjoys_app.ini，app_id is null!");
            }
            if (TextUtils.isEmpty(cId)) {
                throw new NullPointerException("please cheak assets/sjoys_app.ini，cch_id  is null!");
            }
            if (TextUtils.isEmpty(mdId)) {
                throw new NullPointerException("please cheak assets/sjoys_app.ini，md_id  is null!");
            }
            if (TextUtils.isEmpty(sdkVersion)) {
                throw new NullPointerException("please cheak assets/sjoys_app.ini，sdkVersion is null!");
            }
            // A non-empty debug key forces sdkversion to be exactly "6.4.0", otherwise it throws;
            // only in that branch does an absent float-window location become "0". Without debug,
            // debug becomes "0", any sdkversion passes and the location may stay null when it is
            // stored.
            if (!TextUtils.isEmpty(debug)) {
                if ("6.4.0".equals(sdkVersion)) {
                    if (TextUtils.isEmpty(floatWindowLocation)) {
                        floatWindowLocation = "0";
                    }
                } else {
                    throw new IllegalArgumentException("please cheak assets/sjoys_app.ini，sdkversion is illegal!");
                }
            } else {
                debug = "0";
            }
            SPUtils.setAppId(context, appId);
            SPUtils.setCchId(context, cId);
            SPUtils.setMdId(context, mdId);
            SPUtils.setSdkVersion(context, sdkVersion);
            SPUtils.setFloatWindowLocation(context, floatWindowLocation);
            // Formats the stored sdkversion as android_<value>; 6.4.0 gives android_6.4.0.
            SPUtils.setSdkVersionName(context, String.format("android_%s", SPUtils.getSdkVersion(context)));
            // oneKey_login falls back to "1" when it is absent or empty; a_key on the next line is
            // stored even if null.
            SPUtils.setOneKeyLogin(context, TextUtils.isEmpty(oneKeyLogin) ? "1" : oneKeyLogin);
            SPUtils.setAKey(context, aKey);
            appBean.setApp_id(appId);
            appBean.setCch_id(cId);
            appBean.setMd_id(mdId);
            appBean.setSdk_version(sdkVersion);
            // Only the exact string "1" turns debug on; the "0" default and any other value such
            // as "true" give false.
            appBean.setDebug("1".equals(debug));
            appBean.setSdk_floatwindow_lacation(floatWindowLocation);
            appBean.setGameEncryptAppKey(aKey);
        } else {
            Log.w("RS_M", "sjoys_app.ini params read exception, appBean is null.");
            appBean = null;
        }

        return appBean;
    }
}
