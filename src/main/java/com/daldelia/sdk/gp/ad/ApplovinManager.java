/*
 * Connects AppLovin to the BaseChannel contract: interstitial dialogs for AD and incentivized
 * interstitials for Video, one per configured zone id, or a single default unit keyed "ad" or
 * "video" when no zone ids are configured. Init creates each view object, caches it with setAdView
 * and then calls reloadAd. reloadAd checks with PushPoolManager and then preloads. Load callbacks
 * store the received AppLovinAd and a ready flag in Redis under "<type>_<zone>__info" and
 * "__status". isReady reads that flag and the show methods reset it to false. Display, hide and
 * playback callbacks report lifecycle events under the ad's zone id, or under the default key when
 * that id is empty.
 */
package com.daldelia.sdk.gp.ad;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.Redis;
import com.daldelia.sdk.base.Tools;

import java.util.List;
import java.util.Map;

public class ApplovinManager extends BaseChannel {


    /**
     * Eagerly created singleton reached only through getInstance.
     */
    private static ApplovinManager _instance = new ApplovinManager();

    private ApplovinManager() {
    }

    public static ApplovinManager getInstance() {
        return _instance;
    }

    // ========================================================================================
    //
    // 变量
    //
    // ========================================================================================
    private String applovinKey = "";

    /**
     * These values mark a unit with no configured zone id. They serve both as the cache key and as
     * the signal to use the SDK's zone-less create and load calls.
     */
    private static final String CACHE_KEY_AD = "ad";
    private static final String CACHE_KEY_VIDEO = "video";

    // ========================================================================================
    //
    // 初始化
    //
    // ========================================================================================
    private void initSDK() {
        // Runs once across both init paths. The meta-data key read here is only logged;
        // validateParam reads it again independently.
        if (isChannelIntialized()) {
            return;
        }
        setChannelIntialized();

        applovinKey = Tools.getMetaData(getActivity(), "applovin.sdk.key");

        printLog(PushType.Null, "applovinKey == " + applovinKey);

        AppLovinSdk.initializeSdk(getActivity());
    }

    // ========================================================================================
    //
    // 私有函数
    //
    // ========================================================================================
    private void setAdStatus(PushType pushType, String zone_id, boolean status) {
        // The key joins the enum name and the zone; for example, Video and zone "z1" give
        // "Video_z1__status".
        String key = pushType.name() + "_" + zone_id + "__status";
        Redis.setKey(key, status);
    }

    private boolean getAdStatus(PushType pushType, String zone_id) {
        String key = pushType.name() + "_" + zone_id + "__status";
        Object obj = Redis.getKey(key);
        // An unset flag counts as not ready, so a unit that never loaded reports false.
        if (obj == null) return false;
        return (Boolean) obj;
    }

    private void setAdInfo(PushType pushType, String zone_id, AppLovinAd ad) {
        String key = pushType.name() + "_" + zone_id + "__info";
        Redis.setKey(key, ad);
    }

    private AppLovinAd getAdInfo(PushType pushType, String zone_id) {
        String key = pushType.name() + "_" + zone_id + "__info";
        return (AppLovinAd) Redis.getKey(key);
    }

    private String getZoneId(PushType pushType, AppLovinAd ad) {
        // Ads loaded without a zone return an empty zone id. That id is replaced with the default
        // key so events match the key the unit is cached under; types other than AD and Video keep
        // the empty value.
        String zone_id = ad.getZoneId();
        if (TextUtils.isEmpty(zone_id)) {
            if (pushType == PushType.AD) {
                zone_id = CACHE_KEY_AD;
            } else if (pushType == PushType.Video) {
                zone_id = CACHE_KEY_VIDEO;
            }
        }
        return zone_id;
    }
    // ========================================================================================
    //
    // 视频功能
    //
    // ========================================================================================

    @Override
    protected void doInitVideoLogic() {
        initSDK();
        List<String> videoIds = getAdParams(PushType.Video);
        // An empty list still creates one default video unit, so Video works with only the SDK key
        // configured.
        if (videoIds.size() == 0) {
            initVideo(CACHE_KEY_VIDEO);
        } else {
            for (int i = 0; i < videoIds.size(); i++) {
                String videoId = videoIds.get(i);
                initVideo(videoId);
            }
        }
    }

    private void initVideo(String videoId) {
        printLog(PushType.Video, " 尝试加载[" + videoId + "]");
        final AppLovinIncentivizedInterstitial myIncent;
        // The default unit is created from the activity alone; a configured id creates a
        // zone-specific instance on the shared SDK instance.
        if (CACHE_KEY_VIDEO.equals(videoId)) {
            myIncent = AppLovinIncentivizedInterstitial.create(getActivity());
        } else {
            myIncent = AppLovinIncentivizedInterstitial.create(videoId, AppLovinSdk.getInstance(getActivity()));
        }
        // The unit is cached before reloadAd because requestVideo reads it back and returns
        // without loading when it is missing.
        setAdView(PushType.Video, videoId, myIncent);
        reloadAd(PushType.Video, videoId);
    }

    private void requestVideo(final String adId) {
        AppLovinIncentivizedInterstitial video = (AppLovinIncentivizedInterstitial) getAdView(PushType.Video, adId);
        if (video == null) {
            return;
        }
        video.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // The ad and its ready flag are keyed by the requested adId, while the load event
                // uses the zone from getZoneId; for the default unit both resolve to "video".
                setAdInfo(PushType.Video, adId, ad);
                setAdStatus(PushType.Video, adId, true);
                onAdLoaded(PushType.Video, getZoneId(PushType.Video, ad));
            }

            @Override
            public void failedToReceiveAd(int error) {
                setAdStatus(PushType.Video, adId, false);
                // Code 204 is reported as no fill; any other code becomes a play error whose
                // message is the number as text, so 500 becomes "500".
                if (error == 204) {
                    onAdNoFill(PushType.Video, adId);
                } else {
                    onAdPlayError(PushType.Video, adId, "" + error);
                }
            }
        });
    }

    // ========================================================================================
    //
    // 广告功能
    //
    // ========================================================================================
    @Override
    protected void doInitAdLogic() {
        initSDK();
        List<String> adIds = getAdParams(PushType.AD);
        if (adIds.size() == 0) {
            initAd(CACHE_KEY_AD);
        } else {
            for (int i = 0; i < adIds.size(); i++) {
                String adId = adIds.get(i);
                initAd(adId);
            }
        }
    }

    private void initAd(String adId) {
        printLog(PushType.AD, " 尝试加载[" + adId + "]");
        // Each zone gets its own dialog. Its listener reports display, then on hide reports close
        // followed by completion, since an interstitial closing counts as completion.
        final AppLovinInterstitialAdDialog adView = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                String zone_id = getZoneId(PushType.AD, appLovinAd);
                onAdDisplay(PushType.AD, zone_id);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                String zone_id = getZoneId(PushType.AD, appLovinAd);
                onAdClose(PushType.AD, zone_id);
                onAdCompletion(PushType.AD, zone_id);
            }
        });
        setAdView(PushType.AD, adId, adView);
        // reloadAd, not requestAd directly, so the PushPoolManager check also applies to the first
        // load.
        reloadAd(PushType.AD, adId);
    }

    private void requestAd(final String adId) {

        AppLovinAdLoadListener adListener = new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int error) {
                // A failed load clears the ready flag, so a unit that was ready before stops
                // counting as ready.
                setAdStatus(PushType.AD, adId, false);
                if (error == 204) {
                    onAdNoFill(PushType.AD, adId);
                } else {
                    onAdPlayError(PushType.AD, adId, "" + error);
                }
            }

            @Override
            public void adReceived(AppLovinAd ad) {
                String zone_id = getZoneId(PushType.AD, ad);
                setAdInfo(PushType.AD, adId, ad);
                setAdStatus(PushType.AD, adId, true);
                onAdLoaded(PushType.AD, zone_id);
            }
        };


        // The default unit loads the next interstitial-sized ad without a zone; any other id loads
        // for that zone. The ad is only stored here and is rendered later by showAd.
        if (CACHE_KEY_AD.equals(adId)) {
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, adListener);
        } else {
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAdForZoneId(adId, adListener);
        }
    }

    // ========================================================================================
    //
    // 功能实现
    //
    // ========================================================================================

    @Override
    public void reloadAd(PushType channelAdType, String zoneId) {
        // 检测一次
        if (!PushPoolManager.checkCanLoadUnit(getChannel(), channelAdType, zoneId)) {
            // When the pool declines, nothing is requested and the stored flag and ad are left as
            // they were.
            return;
        }

        // Only AD and Video are loaded; other types fall through without a request.
        switch (channelAdType) {
            case AD:
                requestAd(zoneId);
                break;
            case Video:
                requestVideo(zoneId);
                break;
        }
    }

    /**
     * Reward outcomes are not reported from here; Video completion is decided by mPlayListener's
     * fullyWatched flag.
     */
    private AppLovinAdRewardListener mRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {

        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

        }
    };

    private AppLovinAdVideoPlaybackListener mPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            printLog(PushType.Video, "videoPlaybackBegan");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            String zone_id = getZoneId(PushType.Video, appLovinAd);
            // A fully watched video reports completion and a partial one reports a skip, whatever
            // percentViewed was.
            if (fullyWatched) {
                onAdCompletion(PushType.Video, zone_id);
            } else {
                onAdSkip(zone_id);
            }
        }
    };

    /**
     * Video display and hide events, passed to every incentivized show; unlike interstitials,
     * hiding a video reports only close, not completion.
     */
    private AppLovinAdDisplayListener mDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            String zone_id = getZoneId(PushType.Video, appLovinAd);
            onAdDisplay(PushType.Video, zone_id);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            String zone_id = getZoneId(PushType.Video, appLovinAd);
            onAdClose(PushType.Video, zone_id);
        }
    };

    // ========================================================================================
    //
    // 展示广告
    //
    // ========================================================================================

    @Override
    public void showVideo(final int uiPosition, PushItem v) {
        super.showVideo(uiPosition, v);
        String zoneId = v.mUnitId;
        AppLovinIncentivizedInterstitial view = (AppLovinIncentivizedInterstitial) getAdView(PushType.Video, zoneId);
        if (view == null) {
            onCacheError(PushType.Video, v);
            return;
        }
        // The activity and all three listeners are supplied at show time rather than at creation,
        // so each playback reports through the same fields.
        view.show(getActivity(), mRewardListener, mPlayListener, mDisplayListener);

        // The flag is cleared immediately, so isReady returns false for this zone until a later
        // preload succeeds.
        setAdStatus(PushType.Video, zoneId, false);
    }


    @Override
    public void showAd(final int uiPosition , PushItem v) {
        super.showAd(uiPosition,v);
        String zoneId = v.mUnitId;
        AppLovinInterstitialAdDialog view = (AppLovinInterstitialAdDialog) getAdView(PushType.AD, zoneId);
        if (view == null) {
            onCacheError(PushType.AD,v);
            return ;
        }
        // A stored preloaded ad is rendered directly; without one, the dialog's own show() is
        // used.
        AppLovinAd ad = getAdInfo(PushType.AD,zoneId);
        if (ad == null) {
            view.show();
        } else {
            view.showAndRender(ad);
        }
        // As with video, this marks the zone not ready right after showing.
        setAdStatus(PushType.AD, zoneId, false);
    }


    // ========================================================================================
    //
    // 接口函数
    //
    // ========================================================================================
    @Override
    public ChannelType getChannel() {
        return ChannelType.applovin;
    }



    @Override
    public boolean validateParam(PushType type) {
        // 检测Applovin AppKey
        return !TextUtils.isEmpty(Tools.getMetaData(getActivity(), "applovin.sdk.key"));
    }

    @Override
    public boolean isReady(PushItem item) {
        // Both supported types read the same stored flag; any other type is never ready.
        switch (item.mUnitType) {
            case AD:
                return getAdStatus(item.mUnitType, item.mUnitId);
            case Video:
                return getAdStatus(item.mUnitType, item.mUnitId);
        }
        return false;
    }

    @Override
    public boolean hasAdType(PushType pushType) {
        switch (pushType) {
            case AD:
                return true;
            case Video: {
                return true;
            }
        }
        return false;
    }
}
