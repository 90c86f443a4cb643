/*
 * Adapts the MoPub SDK. Interstitials get one MoPubInterstitial per unit id, stored with
 * setAdView, while rewarded videos are addressed by unit id through the static MoPubRewardedVideos
 * API. SDK initialisation is asynchronous. tryInitialize starts it with the first unit id of the
 * calling type and queues the callbacks of callers that arrive while it is pending. When it
 * finishes, the SDK listener posts message 0 to mHandler, which runs the queued callbacks. Each
 * init path's callback then posts its own message, 1 for interstitials and 2 for video, whose
 * handler creates and loads the units. Creation and loading therefore happen only after
 * initialisation, on the handler's thread, after short delays.
 */
package com.daldelia.sdk.gp.ad;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MobPubManager extends BaseChannel {
    /**
     * Eager singleton; mHandler and the callback queue below belong to this one instance.
     */
    private static MobPubManager Manager = new MobPubManager();

    private MobPubManager() { }

    public static MobPubManager getInstance() {
        return Manager;
    }

    /**
     * Callbacks waiting for SDK initialisation; a non-empty list means an initialisation is
     * already under way.
     */
    private ArrayList<_Callback> callbacks = new ArrayList<>();
    private void tryInitialize(final String unitIdAny, _Callback callback) {
        Log.e("Unity", "tryInitialize => " + unitIdAny + ", " + MoPub.isSdkInitialized() );
        // Once the SDK is initialised, the callback runs at once and on the caller's thread, not
        // through the handler.
        if(MoPub.isSdkInitialized()) {
            if(callback!=null)
                callback.OnResult(true);
            return;
        }

        // If the AD path starts initialisation and the Video path arrives before it finishes, the
        // Video callback is only queued, and both run when message 0 is handled.
        if(callbacks.size() > 0 ) {
            callbacks.add(callback);
            return;
        }

        callbacks.add(callback);

        List<String> adunits = new ArrayList<String>();

        // MoPub is configured with a single unit id, the first one of whichever type started
        // initialisation.
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(unitIdAny).build();
        /* caching ad data after mopub initialized*/
        MoPub.initializeSdk(getActivity(), sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                MobPubManager.this.printLog(PushType.Null, "onInitializationFinished");
                // Queued callbacks run only after this 500 ms delayed message is handled.
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * Runs the queued callbacks in the order they were added, each with the value true.
     */
    private void onSDKInitialized(){
        for(int i = 0; i < callbacks.size(); i++)
            callbacks.get(i).OnResult(true);
    }

    @Override
    protected void doInitAdLogic() {
        super.doInitAdLogic();

        List<String> adps = this.getAdParams(PushType.AD);
        // With no interstitial units configured, this path does not start initialisation at all.
        if(adps.size() <= 0) return;
        this.tryInitialize(adps.get(0), new _Callback() {
            @Override
            public void OnResult(Object value) {
                Logger.e("doInitAdLogic" );
                // Interstitial creation is deferred another 500 ms through message 1.
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        });
    }

    private void dealScreenAdLogic() {
        List<String> adps = this.getAdParams(PushType.AD);
        for(int i =0 ; i < adps.size(); i++) {
            createScreenAd(adps.get(i));
        }
    }

    private void createScreenAd(final String adId) {
        printLog(PushType.AD, "createScreenAd > " + adId);
        // The ad is stored before its listener is attached and before the load, so lookups by unit
        // id find it as soon as loading starts.
        final MoPubInterstitial interstitialAd = new MoPubInterstitial(this.getActivity(), adId);
        setAdView(PushType.AD, adId, interstitialAd);
        interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                //加载完成
                MobPubManager.this.onAdLoaded(PushType.AD, adId);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                //加载失败
                MobPubManager.this.onAdPlayError(PushType.AD, adId, errorCode.toString());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                //展示
                MobPubManager.this.onAdDisplay(PushType.AD, adId);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                //点击
                printLog(PushType.AD, "onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                //点X
                MobPubManager.this.onAdClose(PushType.AD, adId);
                // Dismissal counts as completion for interstitials, reported right after the
                // close.
                MobPubManager.this.onAdCompletion(PushType.AD, adId);
            }
        });

        // Loading goes through reloadAd, so the PushPoolManager gate decides whether this first
        // load happens.
        this.reloadAd(PushType.AD, adId);
    }

    @Override
    protected void doInitVideoLogic() {
        super.doInitVideoLogic();
        /**
         * 设置激励视频播放状态监听
         */
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String unitId) {
                MobPubManager.this.onAdLoaded(PushType.Video, unitId);
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String unitId,
                                                   @NonNull MoPubErrorCode errorCode) {
                MobPubManager.this.onAdPlayError(PushType.Video, unitId, errorCode.toString());
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String unitId) {
                MobPubManager.this.onAdDisplay(PushType.Video, unitId);
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String unitId,
                                                     @NonNull MoPubErrorCode errorCode) {
                // A NO_FILL playback error is reported as no-fill; any other code becomes a play
                // error carrying the code's text.
                if (errorCode == MoPubErrorCode.NO_FILL)
                    MobPubManager.this.onAdNoFill(PushType.Video, unitId);
                else
                    MobPubManager.this.onAdPlayError(PushType.Video, unitId, errorCode.toString());
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String unitId) {
                MobPubManager.this.printLog(PushType.Video, "onRewardedVideoClicked:" + unitId);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String unitId) {
                MobPubManager.this.onAdClose(PushType.Video, unitId);
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> unitIds,
                                                 @NonNull MoPubReward reward) {
                // Completion is attributed to one unit id from the set, or to an empty id when the
                // set is empty. With several ids, which one is chosen depends on the set's
                // iteration order.
                String id = (unitIds != null && !unitIds.isEmpty()) ?unitIds.iterator().next(): "";
                MobPubManager.this.onAdCompletion(PushType.Video, id);
            }
        });

        final List<String> adps = this.getAdParams(PushType.Video);
        Logger.e("adIds>> " + adps.size());
        if(adps.size() <= 0) return;
        this.tryInitialize(adps.get(0), new _Callback() {
            @Override
            public void OnResult(Object value) {
                Logger.e("doInitVideoLogic" );
                // Video units are loaded 200 ms later through message 2.
                mHandler.sendEmptyMessageDelayed(2, 200);
            }
        });
    }

    /**
     * No per-unit object exists for video; each configured id is loaded directly through reloadAd.
     */
    private void dealVideoAdLogic () {
        List<String> adps = this.getAdParams(PushType.Video);
        Logger.e("dealVideoAdLogic >> " + adps.size());
        for(int i =0 ; i< adps.size(); i++) {
            //Active the mopub SDK rewarded video ad.
            final String adId = adps.get(i);
            printLog(PushType.Video, "createVideoAd > " + adId);
            this.reloadAd(PushType.Video, adId);
        }
    }

     /**
      * Created without an explicit Looper, so it binds to the looper of the thread that constructs
      * the singleton, and the delayed messages run there.
      */
     private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Logger.e("handleMessage>>" + msg.what);
            // The cases mirror the three deferred steps: 0 runs the queued init callbacks, 1
            // creates the interstitials and 2 loads the videos.
            switch (msg.what) {
                case 0:
                    MobPubManager.this.onSDKInitialized();
                    break;
                case 1:
                    MobPubManager.this.dealScreenAdLogic();
                    break;
                case 2:
                    MobPubManager.this.dealVideoAdLogic();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showAd(int position, PushItem pi) {
        super.showAd(position, pi);
        final MoPubInterstitial view = (MoPubInterstitial)getAdView(pi.mUnitType, pi.mUnitId);
        if(view == null) {
            // Looks up by the item's own type; a missing ad is reported as a cache error.
            this.onCacheError(pi.mUnitType, pi);
            return;
        }
        // Shown without a readiness check here; isReady is the separate query for that.
        view.show();
    }

    @Override
    public void showVideo(int position, PushItem pi) {
        super.showVideo(position, pi);
        // Videos have no stored object, so the call goes straight to the SDK with the unit id.
        MoPubRewardedVideos.showRewardedVideo(pi.mUnitId);
    }

    @Override
    public ChannelType getChannel() { return ChannelType.mopub; }

    @Override
    public boolean validateParam(final PushType type){
        // Always passes; a missing unit list is handled in the init paths, which simply return.
        return true;
    }

    @Override
    public boolean isReady(PushItem pi) {
        Logger.e("isReady: " + pi.mUnitId);
        switch (pi.mUnitType) {
            case AD:
                // Interstitial readiness comes from the stored ad, and an absent ad counts as not
                // ready.
                final MoPubInterstitial view = (MoPubInterstitial)getAdView(pi.mUnitType, pi.mUnitId);
                if(view == null) return false;
                Logger.e("isReady: " + pi.mUnitId + " ? " + view.isReady());
                return view.isReady();
            case Video:
                Logger.e("isReady: " + pi.mUnitId + " ? " + MoPubRewardedVideos.hasRewardedVideo(pi.mUnitId));
                // Video readiness is asked of the SDK by unit id, since no ad object is kept.
                return MoPubRewardedVideos.hasRewardedVideo(pi.mUnitId);
        }
        return false;
    }

    @Override
    public boolean hasAdType(PushType type) {
        switch(type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public void reloadAd(PushType type, String adId) {
        // The PushPoolManager gate applies to both types before any load is attempted.
        if (!PushPoolManager.checkCanLoadUnit(getChannel(), type, adId)) return;
        switch (type) {
            case AD:
                final MoPubInterstitial view = (MoPubInterstitial) getAdView(type, adId);
                // An interstitial unit with no stored ad returns silently without loading.
                if(view == null) return;
                view.load();
                break;
            case Video:
                MoPubRewardedVideos.loadRewardedVideo(adId);
                break;
        }
    }
}
