// Stand-in for the Vungle SDK (an ad service): only the members this project calls.
// No ad is drawn: init succeeds on the main looper, a load is answered "loaded" on it, and a play
// of a loaded placement runs the callbacks an ad would (start, then end).
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    /** Whether the next played ad is watched to the end (a run or test may change it). */
    public static boolean completed = true;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized = false;

    /**
     * appId is ignored here and init always succeeds; onError never runs.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /** @param settings how to play (the project passes none) */
    public static void playAd(final String placementId, Object settings, final PlayAdCallback callback) {
        // An unloaded placement is dropped silently here; Vungle calls onError instead.
        if (!loaded.remove(placementId)) {
            return;
        }
        final boolean complete = completed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, complete, false);
            }
        });
    }
}
