/*
 * Lazily creates one process-wide entry point that loads the app config once and then keeps
 * handing back that same AppBean.
 */
package com.dalterio.msdk;

import android.content.Context;

import com.dalterio.msdk.model.MAppConfig;
import com.dalterio.msdk.model.bean.AppBean;

/**
 * Description : SDK 入口.
 */
public class SJoyMSDK {

    private static SJoyMSDK instance;
    private AppBean appBean;

    public static synchronized SJoyMSDK getInstance() {
        if (instance == null) {
            instance = new SJoyMSDK();
        }
        return instance;
    }

    /**
     * Reads assets/sjoys_app.ini once through MAppConfig and keeps the bean.
     */
    public synchronized AppBean getAppConfig(Context context) {
        if (appBean == null) {
            // A null result, as when sjoys_app.ini is absent, is not cached, so the next call
            // reads the file again. Once a bean is set, the context passed on later calls is
            // ignored.
            appBean = MAppConfig.initConfig(context);
        }
        return appBean;
    }
}
