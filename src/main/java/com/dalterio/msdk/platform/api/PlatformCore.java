/*
 * Base for a channel platform. mInit loads sjoys_platform.ini from assets into a PlatformConfig,
 * and the game hands in its PlatformCallBack through setPlatformCallBack. loginToServer posts a
 * form to the config's loginUrl on a new thread and reports back through RSCLoginCallback on the
 * main thread. The three handleLoginAndSwitch helpers route a result to either the login or the
 * switch callbacks. Both the config and the callback are plain fields, so mInit and
 * setPlatformCallBack must run before the code that reads them.
 */
package com.dalterio.msdk.platform.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.framework.utils.AssetsUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 渠道平台基类. mInit reads the channel parameters; the other m... are hooks.
 */
public abstract class PlatformCore {

    private static final String PLATFORM_FILE_NAME = "sjoys_platform.ini";

    /**
     * Null until mInit runs; loginToServer reads loginUrl from it.
     */
    private PlatformConfig platformConfig;
    /**
     * Null until setPlatformCallBack runs; the three handle helpers call it without a null check.
     */
    private PlatformCallBack platformCallBack;

    public void mInit(Context context) {
        // Each call replaces the config with a fresh read of the asset file.
        platformConfig = new PlatformConfig(AssetsUtils.loadProperties(context, PLATFORM_FILE_NAME));
    }

    /**
     * This and the other hooks below are empty in this class, so calling them on it does nothing.
     */
    public void mUserLogin(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mUserPay(Context context, HashMap<String, String> params) {
    }

    public void mRoleCreate(HashMap<String, String> params) {
    }

    public void mRoleEnterGame(HashMap<String, String> params) {
    }

    public void mRoleUpgrade(HashMap<String, String> params) {
    }

    public void mExitGame(Context context) {
    }

    public void mOnStart() {
    }

    public void mOnRestart() {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnNewIntent(Intent intent) {
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void mOnDestroy() {
    }

    public PlatformConfig getPlatformConfig() {
        return platformConfig;
    }

    public PlatformCallBack getPlatformCallBack() {
        return platformCallBack;
    }

    public void setPlatformCallBack(PlatformCallBack platformCallBack) {
        this.platformCallBack = platformCallBack;
    }

    protected void sendLog(String msg) {
        Log.d("RS_M", msg);
    }

    /**
     * Posts the params to the login server off the main thread and answers on the main thread:
     * onSuccess with the answer's fields when its code is 0, else onFail.
     */
    protected void loginToServer(final HashMap<String, String> params, final RSCLoginCallback callback) {
        // The URL and the Handler are taken on the calling thread before the worker starts.
        // Because the Handler is bound to the main looper, the callback always runs on the main
        // thread, whichever thread called this method.
        final String loginUrl = platformConfig.getLoginUrl();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bundle stays null on every failure path, and that null is what selects
                // onFail below.
                Bundle bundle = null;
                String msg;
                try {
                    JSONObject answer = new JSONObject(post(loginUrl, params));
                    // Falls back to "login refused" when the server sends no msg; on success this
                    // text is set but never used.
                    msg = answer.optString("msg", "login refused");
                    // A missing or non-numeric code reads as -1 and counts as failure. For
                    // example, {"code":0,"token":"t","uid":"u"} yields a bundle with code "0",
                    // token "t" and uid "u".
                    if (answer.optInt("code", -1) == 0) {
                        bundle = new Bundle();
                        Iterator<String> keys = answer.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Every top-level field, including code and msg, is copied into the
                            // bundle as a string.
                            bundle.putString(key, answer.getString(key));
                        }
                    }
                } catch (IOException e) {
                    // Covers connection errors and, with HttpURLConnection, HTTP error statuses,
                    // which make getInputStream throw.
                    msg = "login server unreachable: " + e;
                } catch (JSONException e) {
                    // An empty or non-JSON body lands here, because the JSONObject constructor
                    // rejects it.
                    msg = "login server answer unreadable: " + e.getMessage();
                }
                // These final copies let the main-thread Runnable read values that were assigned
                // inside the try block.
                final Bundle result = bundle;
                final String failMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(failMsg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        // Builds a URL-encoded form body. For example, {a="x y", b="1"} becomes "a=x+y&b=1",
        // though the pair order follows HashMap iteration and is not fixed. An empty map sends an
        // empty body.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The "&" separator is added only once the builder already holds a pair, so there is
            // no leading separator.
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST with the form as its
        // body.
        conn.setDoOutput(true);
        // The body is written and the stream closed before the response is read.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            // The "\A" delimiter matches only the start of input, so next() returns the whole
            // body; an empty body returns "", which then fails JSON parsing.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } finally {
            // Runs after reading the answer, including when reading it throws.
            conn.disconnect();
        }
    }

    /**
     * This helper and the two below send the result to the onSwitch callback when isSwitch is true
     * and to the onLogin callback otherwise; platformCallBack must already be set.
     */
    protected void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
        if (isSwitch) {
            platformCallBack.onSwitchSuccess(bundle);
        } else {
            platformCallBack.onLoginSuccess(bundle);
        }
    }

    protected void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            platformCallBack.onSwitchFail(msg);
        } else {
            platformCallBack.onLoginFail(msg);
        }
    }

    protected void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
        if (isSwitch) {
            platformCallBack.onSwitchCancel();
        } else {
            platformCallBack.onLoginCancel();
        }
    }
}
