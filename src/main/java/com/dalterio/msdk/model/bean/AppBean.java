/*
 * Mutable holder of the app settings; MAppConfigTest reads debug by reflection because the class
 * has no getter for it.
 */
package com.dalterio.msdk.model.bean;

/**
 * Description : App配置, from assets/sjoys_app.ini.
 */
public class AppBean {

    /**
     * These four fields come from the required ini keys app_id, cch_id, md_id and sdkversion;
     * MAppConfigTest expects a NullPointerException naming whichever key is missing.
     */
    private String app_id;
    private String cch_id;
    private String md_id;
    private String sdk_version;
    /**
     * Stays false unless the ini sets debug=1. MAppConfigTest shows debug=1 rejected together with
     * sdkversion 6.3.0 and accepted with 6.4.0.
     */
    private boolean debug;
    private String sdk_floatwindow_lacation;
    private String gameEncryptAppKey;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCch_id(String cch_id) {
        this.cch_id = cch_id;
    }

    public void setMd_id(String md_id) {
        this.md_id = md_id;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSdk_floatwindow_lacation(String sdk_floatwindow_lacation) {
        this.sdk_floatwindow_lacation = sdk_floatwindow_lacation;
    }

    public void setGameEncryptAppKey(String gameEncryptAppKey) {
        this.gameEncryptAppKey = gameEncryptAppKey;
    }
}
