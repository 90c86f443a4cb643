/*
 * Adapts the ironSource mediation SDK, which keeps one global interstitial and one global rewarded
 * video rather than per-unit objects. TryInit registers both listeners and then calls
 * IronSource.init, only once. Every listener callback reports with an empty unit id. Interstitials
 * are loaded only through explicit loadInterstitial calls from reloadAd. Rewarded video
 * availability is pushed by the SDK through the availability callback, so the video init path only
 * initialises. Show calls pass the PushItem unit id as the placement name, and readiness queries
 * the SDK-wide state for the item's type.
 */
package com.daldelia.sdk.gp.ad;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.log.Logger;

public class IronsourceManager extends BaseChannel {
    /**
     * Eager singleton shared by all callers; the constructor is private.
     */
    private static IronsourceManager _instance = new IronsourceManager();

    private IronsourceManager(){}
    public static IronsourceManager getInstance() {
        return _instance;
    }

    private void TryInit() {
        // Both init paths call this, and the flag makes the second call a no-op.
        if(isChannelIntialized()) return;
        setChannelIntialized();
        // Prefers the app id and falls back to the app key only when the app id is empty.
        final String appKey = TextUtils.isEmpty(this.getAppId()) ? this.getAppKey() : this.getAppId();
        printLog(PushType.Null, "appKey == " + appKey);

        // Listeners are registered before IronSource.init so that events raised during or right
        // after initialisation reach this channel.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                IronsourceManager.this.onAdDisplay(PushType.Video, "");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                IronsourceManager.this.onAdClose(PushType.Video, "");
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                IronsourceManager.this.printLog(PushType.Video, "onRewardedVideoAvailabilityChanged(" + available + ", " + IronSource.isRewardedVideoAvailable() + ")");
                // The SDK reports availability changes, not load results. Availability turning
                // true counts as a load, and turning false is reported as a play error with reason
                // "noad".
                if(available)
                    IronsourceManager.this.onAdLoaded(PushType.Video, "");
                else
                    IronsourceManager.this.onAdPlayError(PushType.Video, "", "noad");
            }

            @Override
            public void onRewardedVideoAdStarted() {
                // Only logged; display is reported from the opened callback instead.
                Logger.d("Video onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                IronsourceManager.this.printLog(PushType.Video, "onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                IronsourceManager.this.printLog(PushType.Video, "onRewardedVideoAdRewarded(" + placement.getPlacementId() + ")");
                // Video completion comes only from the reward callback, not from closing the
                // video.
                IronsourceManager.this.onAdCompletion(PushType.Video, "");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                IronsourceManager.this.onAdPlayError(PushType.Video, "", ironSourceError.getErrorCode() + "");
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                IronsourceManager.this.printLog(PushType.Video, "onRewardedVideoAdClicked(" + placement.getPlacementId() + ")");
            }
        });
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                IronsourceManager.this.onAdLoaded(PushType.AD, "");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                IronsourceManager.this.onAdPlayError(PushType.AD, "", ironSourceError.getErrorCode() + "");
            }

            @Override
            public void onInterstitialAdOpened() {
                IronsourceManager.this.onAdDisplay(PushType.AD, "");
            }

            @Override
            public void onInterstitialAdClosed() {
                IronsourceManager.this.onAdClose(PushType.AD, "");
                // For interstitials, closing the ad also counts as completion, reported right
                // after the close.
                IronsourceManager.this.onAdCompletion(PushType.AD, "");
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                IronsourceManager.this.printLog(PushType.AD, "onInterstitialAdShowSucceeded");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                IronsourceManager.this.onAdPlayError(PushType.AD, "", ironSourceError.getErrorCode() + "");
            }

            @Override
            public void onInterstitialAdClicked() {
                IronsourceManager.this.printLog(PushType.AD, "onInterstitialAdClicked");
            }
        });
        IronSource.init(this.getActivity(), appKey);
    }

    @Override
    protected void doInitVideoLogic() {
        TryInit();
        // No load call is made here, because rewarded video availability is driven by the SDK
        // itself.
        printLog(PushType.Video, " 尝试加载[]");
    }

    @Override
    protected void doInitAdLogic() {
        TryInit();
        printLog(PushType.AD, " 尝试加载[]");
        // Starts the single global interstitial load; the unit id is ignored.
        this.reloadAd(PushType.AD, "");
    }

    @Override
    public void reloadAd(PushType type, String adId) {
        // Only AD triggers a load; a Video reload request does nothing.
        switch (type) {
            case AD:
                IronSource.loadInterstitial();
                break;
        }
    }

    @Override
    public void showVideo(int position, PushItem pi) {
        super.showVideo(position, pi);
        // The unit id is used as the ironSource placement name.
        IronSource.showRewardedVideo(pi.mUnitId);
    }

    @Override
    public void showAd(int position, PushItem pi) {
        super.showAd(position, pi);
        IronSource.showInterstitial(pi.mUnitId);
    }

    @Override
    public ChannelType getChannel() { return ChannelType.ironsource; }

    @Override
    public boolean validateParam(PushType type){
        // Only the app id is checked; no per-type unit list is required because the units are
        // global.
        return !TextUtils.isEmpty(this.getAppId());
    }

    @Override
    public boolean isReady(PushItem item) {
        // The item's unit id is ignored, since readiness is global for each ad type.
        switch (item.mUnitType) {
            case AD:
                return IronSource.isInterstitialReady();
            case Video:
                return IronSource.isRewardedVideoAvailable();
        }
        return false;
    }

    @Override
    public boolean hasAdType(PushType type) {
        switch(type) {
            case AD:
                return true;
            case Video:
                return true;
        }
        return false;
    }
}
