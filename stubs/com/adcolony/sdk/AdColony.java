// Stand-in for the AdColony SDK (an ad service): only the members this project calls. No ad is
// drawn: a request is answered "filled" on the main looper; AdColonyInterstitial.show plays it.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AdColony {
    /**
     * The zones set up as rewarded on the AdColony dashboard, each with whether its next view earns
     * the reward (a run or test fills it; false: the user left before the end).
     */
    public static final Map<String, Boolean> rewardedZones = new HashMap<>();

    static final Handler handler = new Handler(Looper.getMainLooper());
    static AdColonyRewardListener rewardListener;

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always filled here; the real SDK can answer onRequestNotFilled instead.
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
    }
}
