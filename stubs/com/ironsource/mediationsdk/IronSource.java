// Stand-in for the IronSource mediation SDK (an ad service): only the members this project calls.
// No ad is drawn. On the main looper: init makes a rewarded video available and loadInterstitial
// readies an interstitial; a show uses the ad up and runs opened, for a video started, ended and
// rewarded (when it plays to its end), then closed; after a video the next one becomes available.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static RewardedVideoListener videoListener;
    private static InterstitialListener interstitialListener;
    private static boolean videoAvailable;
    private static boolean interstitialReady;
    /** Whether a shown video plays to its end (a run or test may change it). */
    public static boolean completed = true;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * appKey is ignored and init never fails; only a rewarded video is made available, and no
     * interstitial is loaded.
     */
    public static void init(Activity activity, String appKey) {
        makeVideoAvailable();
    }

    private static void makeVideoAvailable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoAvailable = true;
                videoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void showRewardedVideo(final String placementName) {
        videoAvailable = false;
        final boolean complete = completed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoListener.onRewardedVideoAdOpened();
                videoListener.onRewardedVideoAdStarted();
                if (complete) {
                    videoListener.onRewardedVideoAdEnded();
                    videoListener.onRewardedVideoAdRewarded(new Placement(placementName));
                }
                videoListener.onRewardedVideoAdClosed();
                makeVideoAvailable();
            }
        });
    }

    public static void loadInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Shows even when no interstitial is ready; real IronSource reports a show failure then.
     */
    public static void showInterstitial(String placementName) {
        interstitialReady = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }
}
