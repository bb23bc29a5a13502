/*
 * Read-only view of the channel parameters; each String getter returns the raw property, or null
 * when the key is absent.
 */
package com.dalterio.msdk.platform.api;

import java.util.Properties;

/**
 * Description : 渠道参数, from assets/sjoys_platform.ini.
 */
public class PlatformConfig {

    private final Properties prop;

    public PlatformConfig(Properties prop) {
        this.prop = prop;
    }

    public String getmAppId() {
        return prop.getProperty("mAppId");
    }

    public String getGameId() {
        return prop.getProperty("gameId");
    }

    public String getExtra1() {
        return prop.getProperty("extra1");
    }

    public int getGameLand() {
        // A missing gameLand gives 0 and "1" gives 1, while a non-integer such as "1.5" throws
        // NumberFormatException to the caller.
        return Integer.parseInt(prop.getProperty("gameLand", "0"));
    }

    public String getLoginUrl() {
        return prop.getProperty("loginUrl");
    }
}
