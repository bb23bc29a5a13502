/*
 * Checks MAppConfig.initConfig: config loaded once through SJoyMSDK, each required key, the debug
 * rule, stored defaults and a missing file. Each case builds its own assets with contextWith, so
 * it does not depend on the application's real ini, except the first test, which reads that real
 * ini on purpose.
 */
package com.dalterio.msdk;

import static com.dalterio.msdk.GameCallBack.contextWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterio.msdk.model.MAppConfig;
import com.dalterio.msdk.model.bean.AppBean;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MAppConfigTest {

    private static final String APP = "sjoys_app.ini";
    /**
     * Holds all four required keys; the tests drop one key at a time by renaming it to x.
     */
    private static final String INI = "app_id=7\ncch_id=8\nmd_id=9\nsdkversion=6.4.0\n";

    private static SharedPreferences stored(Context context) {
        return context.getSharedPreferences("sjoys_msdk", Context.MODE_PRIVATE);
    }

    @Test
    public void gameLoadsItsAppConfigOnce() throws Exception {
        // reset makes the singleton read the application's real sjoys_app.ini, which gives app_id
        // 100001 and stores sdk_version_name as android_6.4.0.
        GameCallBack.reset();
        Context app = RuntimeEnvironment.getApplication();
        AppBean bean = SJoyMSDK.getInstance().getAppConfig(app);
        assertEquals("100001", bean.getApp_id());
        assertEquals("android_6.4.0", stored(app).getString("sdk_version_name", null));
        // A second call with a different context returns the same object, which shows the first
        // result is cached.
        assertSame(bean, SJoyMSDK.getInstance().getAppConfig(contextWith(APP, INI)));
    }

    @Test
    public void eachRequiredKeyThrowsWhenMissing() throws Exception {
        for (String key : new String[] {"app_id", "cch_id", "md_id", "sdkversion"}) {
            try {
                // For example, dropping "md_id=" leaves "x=9", so md_id is missing from the ini.
                MAppConfig.initConfig(contextWith(APP, INI.replace(key + "=", "x=")));
                fail(key);
            } catch (NullPointerException e) {
                // The message, lowercased, must contain the key followed by a space.
                assertTrue(e.getMessage(), e.getMessage().toLowerCase().contains(key + " "));
            }
        }
    }

    @Test
    public void debugRulesAndStoredDefaults() throws Exception {
        try {
            // debug=1 together with sdkversion 6.3.0 must throw IllegalArgumentException.
            MAppConfig.initConfig(contextWith(APP, INI.replace("6.4.0", "6.3.0") + "debug=1\n"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // With 6.4.0, debug=1 is accepted, an empty float window location is stored as "0", and
        // oneKey_login is stored as "1" even though the ini never sets it.
        Context context = contextWith(APP, INI + "debug=1\nsdk_floatwindow_lacation=\n");
        AppBean bean = MAppConfig.initConfig(context);
        Field debug = AppBean.class.getDeclaredField("debug");
        debug.setAccessible(true);
        assertTrue(debug.getBoolean(bean));
        assertEquals("0", stored(context).getString("sdk_floatwindow_lacation", null));
        assertEquals("1", stored(context).getString("oneKey_login", null));
    }

    @Test
    public void noIniGivesNull() throws Exception {
        // Assets without sjoys_app.ini make initConfig return null rather than throw.
        assertNull(MAppConfig.initConfig(contextWith("other.ini", "")));
    }
}
