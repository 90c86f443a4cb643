package com.daldelia.sdk.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner views and their ready flags by unit id, and where the next banner goes on screen.
 */
public class BannerManager {
    /**
     * Keyed by unit id alone, so two channels that use the same unit id share one entry.
     */
    private static final Map<String, View> mViews = new HashMap<>();
    private static final Map<String, Boolean> mStatus = new HashMap<>();
    // Set by each banner request: 1 at the bottom, 0 at the top.
    static boolean mAtBottom = true;

    public static void setBannerView(String unitId, View view) {
        if (view == null) {
            mViews.remove(unitId);
        } else {
            mViews.put(unitId, view);
        }
    }

    public static View getBannerView(String unitId) {
        return mViews.get(unitId);
    }

    public static void setBannerStatus(String unitId, boolean ready) {
        mStatus.put(unitId, ready);
    }

    public static boolean getBannerStatus(String unitId) {
        // A unit that was never set reads as not ready.
        Boolean ready = mStatus.get(unitId);
        return ready != null && ready;
    }

    /**
     * Puts the banner over the activity's content, at the edge the last request asked for, and
     * answers that request.
     */
    public static void addBannerToScreen(View view) {
        // Needs setContext first; the view is added to the activity's content frame.
        Activity activity = AppConfig.getActivity();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mAtBottom ? Gravity.BOTTOM : Gravity.TOP));
        // Answers with 1 every channel whose showing request is a banner. A channel showing
        // another type is left waiting.
        BaseChannel.answerAll(PushType.Banner, 1, "");
    }
}
