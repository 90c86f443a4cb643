// Stand-in for the Mintegral SDK (an ad service): only the members this project calls.
// No ad is drawn: a load is answered "loaded" on the main looper, and a show of a loaded video
// runs the callbacks a video would (shown, completed when watched to the end, closed).
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    /** Whether the next shown video is watched to the end (a run or test may change it). */
    public static boolean completeView = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready = false;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener rewardVideoListener) {
        listener = rewardVideoListener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId, String userId) {
        if (!ready) {
            return;
        }
        ready = false;
        final boolean complete = completeView;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (complete) {
                    listener.onVideoComplete(unitId);
                }
                // The reward name is rewardId and the amount is 1 here; the real SDK reports those
                // set up for the reward.
                listener.onAdClose(complete, rewardId, complete ? 1 : 0);
            }
        });
    }
}
