/*
 * Connects the AdColony SDK to the BaseChannel contract for interstitial (AD) and rewarded video
 * (Video) units. Both init paths first call tryInitChannel, which configures the SDK once with
 * every configured zone. Each path then builds an interstitial listener, stores it in Redis under
 * a per-type key, and requests every zone of that type. requestAd reads the listener back by that
 * same key, so the listener must be stored before any request for its type. Filled ads are cached
 * per type and zone through setAdView; the show methods and isReady read that cache, and expiry
 * clears it and requests again.
 */
package com.daldelia.sdk.gp.ad;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.Redis;

import java.util.ArrayList;
import java.util.List;

/**
 *  adcolony 播放管理器
 */

public class AdcolonyManager extends BaseChannel {

    /**
     * Eagerly created singleton; the private constructor keeps getInstance as the only access
     * point.
     */
    private static AdcolonyManager _instance = new AdcolonyManager();

    private AdcolonyManager(){}

    public static AdcolonyManager getInstance(){
        return _instance;
    }

    // ========================================================================================
    //
    // 私有函数
    //
    // ========================================================================================

    private void tryInitChannel() {
        // Both doInitVideoLogic and doInitAdLogic call this, so the flag keeps AdColony.configure
        // to at most one call. The flag is set before the zone check, so a run with no zones never
        // configures and is not retried later.
        if (isChannelIntialized()) {
            return ;
        }
        setChannelIntialized();

        String appId = getAppId();
        List<String> videoIds = getAdParams(PushType.Video);
        List<String> adIds = getAdParams(PushType.AD);

        // AD zones come first, then video zones. For example, AD [a1] and Video [v1, v2] give
        // zones [a1, v1, v2], all registered in one configure call.
        ArrayList<String> list = new ArrayList<>();
        list.addAll(adIds);
        list.addAll(videoIds);

        // With no zones of either type, the SDK is left unconfigured and no request can be served.
        if (list.size() == 0) {
            return ;
        }
        String[] zones = new String[list.size()];
        list.toArray(zones);

        //初始化adcolony
        printLog(PushType.Null,"appId == " + appId);
        printLog(PushType.Video," 尝试加载" + videoIds.toString());
        printLog(PushType.AD," 尝试加载" + adIds.toString());
        AdColonyAppOptions options = new AdColonyAppOptions();
        AdColony.configure(getActivity(), options, appId, zones);
    }

    @Override
    protected void doInitVideoLogic() {

        tryInitChannel();

        // adcolony 视频监听
        final AdColonyInterstitialListener videoListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // The ad is cached before onAdLoaded runs, so any readiness check or show
                // triggered by the load event finds it.
                setAdView(PushType.Video,ad.getZoneID(),ad);
                onAdLoaded(PushType.Video,ad.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                onAdNoFill(PushType.Video,zone.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                onAdDisplay(PushType.Video,ad.getZoneID());
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                onAdClose(PushType.Video,ad.getZoneID());
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Clearing the cache makes isReady return false for this zone until the new
                // request fills.
                setAdView(PushType.Video,ad.getZoneID(),null);
                requestAd(PushType.Video,ad.getZoneID());
            }
        };


        // The reward listener is registered SDK-wide, not per zone, and only in the video init. A
        // successful reward reports Video completion for the reward's zone; any other result
        // reports a skip.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                if (adColonyReward.success()){
                    onAdCompletion(PushType.Video,adColonyReward.getZoneID());
                } else {
                    onAdSkip(adColonyReward.getZoneID());
                }
            }
        });

        // The key combines the channel and the type name and must match the key built in
        // requestAd, which looks the listener up by it.
        String listenerKey = getChannel() + "__" + PushType.Video.name() + "___listener";
        Redis.setKey(listenerKey,videoListener);

        //请求视频
        List<String> zoneIds = getAdParams(PushType.Video);
        // Each configured video zone is requested once here; PushPoolManager may still decline
        // individual zones inside requestAd.
        for (int i = 0 ; i < zoneIds.size() ; i ++ ) {
            String zoneId = zoneIds.get(i);
            requestAd(PushType.Video,zoneId);
        }

    }


    @Override
    protected void doInitAdLogic() {

        tryInitChannel();
        // adcolony 插屏监听
        final AdColonyInterstitialListener adListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                setAdView(PushType.AD,ad.getZoneID(),ad);
                onAdLoaded(PushType.AD,ad.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                onAdNoFill(PushType.AD,zone.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                onAdDisplay(PushType.AD,ad.getZoneID());
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                // For interstitials, closing counts as completion. The same zone is then requested
                // again; its cached ad stays in place until the next fill overwrites it.
                super.onClosed(ad);
                onAdClose(PushType.AD,ad.getZoneID());
                onAdCompletion(PushType.AD,ad.getZoneID());
                requestAd(PushType.AD,ad.getZoneID());
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                setAdView(PushType.AD,ad.getZoneID(),null);
                requestAd(PushType.AD,ad.getZoneID());
            }
        };

        String listenerKey = getChannel() + "__" + PushType.AD.name() + "___listener";
        Redis.setKey(listenerKey, adListener);
        // 请求广告
        List<String> zoneIds = getAdParams(PushType.AD);
        for(int i = 0 ; i < zoneIds.size() ; i ++) {
            String zoneId = zoneIds.get(i);
            requestAd(PushType.AD,zoneId);
        }
    }

    @Override
    public void showVideo(final int uiPosition,PushItem v) {
        super.showVideo(uiPosition,v);
        final String zoneId = v.mUnitId;
        // A missing cached ad (never filled, or cleared on expiry) is reported through
        // onCacheError instead of being shown.
        AdColonyInterstitial view = (AdColonyInterstitial) getAdView(PushType.Video, zoneId);
        if (view == null) {
            onCacheError(PushType.Video,v);
            return ;
        }
        view.show();
    }

    @Override
    public void reloadAd(PushType type, String zoneId) {
        // Only AD and Video are reloaded; other types are ignored.
        switch (type) {
            case AD :
                requestAd(PushType.AD,zoneId);
                break;
            case Video:
                requestAd(PushType.Video,zoneId);
                break;
        }
    }

    @Override
    public void showAd(int uiPosition,PushItem v) {
        super.showAd(uiPosition,v);
        String zoneId = v.mUnitId;
        AdColonyInterstitial view = (AdColonyInterstitial) getAdView(PushType.AD, zoneId);
        if (view == null) {
            onCacheError(PushType.AD,v);
            return ;
        }
        view.show();
    }

    // ========================================================================================
    //
    // 请求广告
    //
    // ========================================================================================
    private void requestAd(final PushType channelAdType, final String adId) {
        // 检测一次
        if (!PushPoolManager.checkCanLoadUnit(getChannel(),channelAdType,adId)){
            // PushPoolManager decides whether this unit may load now; when it declines, no request
            // is sent and the cache is unchanged.
            return ;
        }

        String listenerKey = getChannel() + "__" + channelAdType.name() + "___listener";
        // Both types share this method and are told apart only by the listener stored under the
        // per-type key.
        AdColonyInterstitialListener listener = (AdColonyInterstitialListener) Redis.getKey(listenerKey);
        AdColony.requestInterstitial(adId, listener);
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.adcolony;
    }

    @Override
    public boolean isReady(PushItem v) {
        // Readiness uses the item's own type and unit id, so an item is ready exactly when a
        // filled, unexpired ad is cached for it.
        AdColonyInterstitial adView = (AdColonyInterstitial) getAdView(v.mUnitType, v.mUnitId);
        return adView != null;
    }

    @Override
    public boolean validateParam(PushType type) {
        // A type is usable only with a non-empty app id and at least one configured zone for that
        // type.
        boolean noAppId = TextUtils.isEmpty(getAppId());
        if (noAppId) {
            return false;
        }
        List<String> list = getAdParams(type);
        return list.size() > 0;
    }

    @Override
    public boolean hasAdType(PushType pushType) {
        switch (pushType) {
            case AD: return true;
            case Video:
                return true;
        }
        return false;
    }
}
