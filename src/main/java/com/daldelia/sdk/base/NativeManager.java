/*
 * Static registry the channels fill with native ad views and ready flags, keyed by unit id; it
 * keeps the same maps as BannerManager without any placement.
 */
package com.daldelia.sdk.base;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Native ad views and their ready flags by unit id.
 */
public class NativeManager {
    private static final Map<String, View> mViews = new HashMap<>();
    private static final Map<String, Boolean> mStatus = new HashMap<>();

    public static void setNativeView(String unitId, View view) {
        // A null view removes the entry, so getNativeView returns null afterwards.
        if (view == null) {
            mViews.remove(unitId);
        } else {
            mViews.put(unitId, view);
        }
    }

    public static View getNativeView(String unitId) {
        return mViews.get(unitId);
    }

    public static void setNativeStatus(String unitId, boolean ready) {
        mStatus.put(unitId, ready);
    }

    public static boolean getNativeStatus(String unitId) {
        // An id never set counts as not ready.
        Boolean ready = mStatus.get(unitId);
        return ready != null && ready;
    }
}
