/*
 * Looks up the game's string settings: a key in the remote inner_push_config wins, else the JSON
 * in the cha.chg asset, else the caller's default. The asset is parsed on first use and kept for
 * later lookups. It also counts game starts in SharedPreferences.
 */
package com.daldelia.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The game's settings: the remote inner_push_config first, then the cha.chg asset.
 */
public class PushDataControl {
    private static JSONObject mInnerConfig;
    private static JSONObject mGameConfig;

    static void setInnerConfig(JSONObject config) {
        mInnerConfig = config;
    }

    public static String readGameConfig(String key, String defaultValue) {
        // Once the inner config has the key, the asset is not consulted at all for it.
        if (mInnerConfig != null && mInnerConfig.has(key)) {
            return mInnerConfig.optString(key, defaultValue);
        }
        JSONObject config = getGameConfig();
        return config.optString(key, defaultValue);
    }

    private static JSONObject getGameConfig() {
        if (mGameConfig != null) {
            return mGameConfig;
        }
        // Set to an empty object before reading, so an unreadable or invalid asset is logged once
        // and every later lookup returns defaults without retrying.
        mGameConfig = new JSONObject();
        try {
            InputStream in = AppConfig.getContext().getAssets().open("cha.chg");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            mGameConfig = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Logger.e("cha.chg unreadable: " + e);
        }
        return mGameConfig;
    }

    /**
     * Counts the game's starts and sends the count as a key event.
     */
    public static void addGameTimes() {
        SharedPreferences prefs = AppConfig.getContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
        // Example: the first call on a fresh install stores and sends 1, the next call 2.
        int times = prefs.getInt("game_times", 0) + 1;
        prefs.edit().putInt("game_times", times).apply();
        LogManager.sendKeyEvent("game_times", String.valueOf(times));
    }
}
