/*
 * Process-wide singleton around one main-looper Handler, for running work on the UI thread now or
 * after a delay.
 */
package com.daldelia.sdk.base;

import android.os.Handler;
import android.os.Looper;

public class GlobalHandler {
    private static GlobalHandler mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized GlobalHandler getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalHandler();
        }
        return mInstance;
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public void executeOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Calls back on the main thread after the given seconds, always with null as data; zero posts
     * it with no delay.
     */
    public void waitForSeconds(int seconds, final _Callback callback) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.OnResult(null);
            }
        }, seconds * 1000L);
    }
}
