// Stand-in for the InMobi SDK (an ad service): only the members this project calls. No ad is
// drawn: a load is answered "succeeded" on the main looper; a show uses the ad up and reports it
// displayed, rewarded (for a rewarded placement watched to the end), then dismissed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    /**
     * The placements set up as rewarded on the InMobi dashboard, each with whether its next view
     * earns the reward (a run or test fills it; false: the user left before the end).
     */
    public static final Map<Long, Boolean> rewardedPlacements = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAdEventListener listener;
    private final long placementId;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
        this.placementId = placementId;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        final boolean reward = Boolean.TRUE.equals(rewardedPlacements.get(placementId));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(InMobiInterstitial.this);
                if (reward) {
                    listener.onRewardsUnlocked(InMobiInterstitial.this, new HashMap<Object, Object>());
                }
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }

    /**
     * Always empty here; the real SDK gives the shown ad's creative ID.
     */
    public String getCreativeId() {
        return "";
    }
}
