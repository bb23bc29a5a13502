package com.dalterio.framework.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Description : assets 文件读取.
 */
public class AssetsUtils {

    /**
     * Loads the Properties of an assets file, or returns null when it can't be read.
     */
    public static Properties loadProperties(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties prop = new Properties();
            prop.load(new InputStreamReader(in, "UTF-8"));
            return prop;
        } catch (IOException e) {
            return null;
        }
    }
}
