/*
 * Test double for the game: each PlatformCallBack method appends a short text such as
 * "loginSuccess token=… uid=…" or "payFail <msg>" to results and prints it. await pumps the
 * Robolectric main looper so that results posted there, such as loginToServer's, arrive before
 * assertions. reset clears the SJoyMSDK singleton and UCGameSdk's static field sdk by reflection,
 * so each test starts with nothing loaded. contextWith builds a context that serves a single asset
 * from a temporary zip.
 */
package com.dalterio.msdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.dalterio.msdk.platform.api.PlatformCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

/** The game's part: records and prints each result the platform hands back. */
public class GameCallBack implements PlatformCallBack {

    /**
     * Kept in arrival order; tests compare its toString, for example "[initSuccess,
     * logoutSuccess]".
     */
    public final List<String> results = new ArrayList<>();

    private void add(String result) {
        System.out.println("  <- " + result);
        results.add(result);
    }

    private static String account(Bundle bundle) {
        // A missing key makes Bundle.getString return null, which prints as "token=null".
        return " token=" + bundle.getString("token") + " uid=" + bundle.getString("uid");
    }

    /** Lets the main looper run until there are this many results, for at most 10 s. */
    public void await(int count) throws InterruptedException {
        // The deadline is 10 s after the call. Reaching it does not throw; the caller's next
        // assertion fails instead.
        long end = System.currentTimeMillis() + 10000;
        // The looper is idled once up front, so work that is already posted runs even when count
        // is already met. Tests use that with a count they already have, just to flush pending
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
        while (results.size() < count && System.currentTimeMillis() < end) {
            // The sleep gives background threads, such as the login post, time to post their
            // callback before the looper is idled again.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Forgets the loaded app config and the UC SDK's state, as a new start of the game would. */
    static void reset() throws ReflectiveOperationException {
        for (Field field : new Field[] {SJoyMSDK.class.getDeclaredField("instance"),
                UCGameSdk.class.getDeclaredField("sdk")}) {
            field.setAccessible(true);
            // Setting a static field to null means the next getInstance builds a new SJoyMSDK with
            // no config loaded.
            field.set(null, null);
        }
    }

    /** A context whose assets hold only this file. */
    static Context contextWith(String name, String ini) throws Exception {
        File zip = File.createTempFile("assets", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The "assets/" prefix matches the layout that addAssetPath serves assets from, so the
            // entry opens as asset name.
            out.putNextEntry(new ZipEntry("assets/" + name));
            out.write(ini.getBytes("UTF-8"));
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        // Everything except getAssets is delegated to the application, so SharedPreferences
        // written through this context are the application's own.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Override
    public void onInitSuccess() {
        add("initSuccess");
    }

    @Override
    public void onInitFail(String msg) {
        add("initFail " + msg);
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        add("loginSuccess" + account(bundle));
    }

    @Override
    public void onLoginFail(String msg) {
        add("loginFail " + msg);
    }

    @Override
    public void onLoginCancel() {
        add("loginCancel");
    }

    @Override
    public void onSwitchSuccess(Bundle bundle) {
        add("switchSuccess" + account(bundle));
    }

    @Override
    public void onSwitchFail(String msg) {
        add("switchFail " + msg);
    }

    @Override
    public void onSwitchCancel() {
        add("switchCancel");
    }

    @Override
    public void onPayFail(String msg) {
        add("payFail " + msg);
    }

    @Override
    public void onLogoutSuccess() {
        add("logoutSuccess");
    }

    @Override
    public void onExitGameSuccess() {
        add("exitGameSuccess");
    }

    @Override
    public void onExitGameFail(String msg) {
        add("exitGameFail " + msg);
    }
}
