// Stand-in for Google Mobile Ads (AdMob, an ad service): only the members this project calls.
// No ad is drawn: a load is answered on the main looper, "loaded" unless nextLoadError is set.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public class MobileAds {
    /** The error code the next load fails with (3: no fill, another: an error); -1: it loads. Set by a test. */
    public static int nextLoadError = -1;

    private static final Map<Context, RewardedVideoAd> rewardedVideoAds = new WeakHashMap<>();

    /**
     * Does nothing here, unlike Google Mobile Ads, which starts the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    /** One rewarded video ad per activity. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (!rewardedVideoAds.containsKey(context)) {
            rewardedVideoAds.put(context, new RewardedVideoAd());
        }
        return rewardedVideoAds.get(context);
    }
}
