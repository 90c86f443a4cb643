// Stand-in for the Unity Ads SDK (an ad service): only the members this project calls. No ad is
// drawn: initialize reports the game's placements ready on the main looper, and a show runs the
// callbacks a video would (start, then finish with finishState), then readies the placement again.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR }

    /** The placements set up for the game on the Unity dashboard. */
    public static List<String> placements = new ArrayList<>(Arrays.asList("video", "rewardedVideo"));
    /** How the next shown video ends (a run or test may change it). */
    public static FinishState finishState = FinishState.COMPLETED;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<String> ready = new ArrayList<>();
    private static IUnityAdsListener listener;

    /**
     * gameId is ignored here, and every placement is reported ready without the SDK's download.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        for (String placement : placements) {
            makeReady(placement);
        }
    }

    private static void makeReady(final String placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready.add(placement);
                listener.onUnityAdsReady(placement);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placement) {
        if (listener == null) {
            return;
        }
        if (!ready.remove(placement)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready");
            return;
        }
        final FinishState state = finishState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placement);
                listener.onUnityAdsFinish(placement, state);
                makeReady(placement);
            }
        });
    }
}
