package com.daldelia.sdk.base;

import android.app.Activity;
import android.content.Context;

/**
 * The activity the SDK works with. getContext and getActivity both return it, and both are null
 * until setContext is called.
 */
public class AppConfig {
    public static boolean isDebugModel = false;
    // Set by the home watcher, read and cleared when the game resumes.
    public static boolean isBackFromHome = false;

    private static Activity mActivity;

    public static void setContext(Activity activity) {
        mActivity = activity;
    }

    public static Context getContext() {
        return mActivity;
    }

    public static Activity getActivity() {
        return mActivity;
    }
}
