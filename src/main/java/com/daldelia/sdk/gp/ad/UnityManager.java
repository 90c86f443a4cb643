/*
 * Connects the Unity Ads SDK as a video-only channel. doInitVideoLogic commits an empty MetaData
 * and initializes the SDK with the app id and one listener that turns SDK events into base-class
 * events. Loading is left to the SDK, so reloadAd does nothing and readiness arrives through
 * onUnityAdsReady and UnityAds.isReady. Showing passes the unit id straight to UnityAds.show as
 * the placement.
 */
package com.daldelia.sdk.gp.ad;

import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;

public class UnityManager extends BaseChannel
{
    private static UnityManager Manager = new UnityManager();
    public static  UnityManager getInstance(){return Manager; }
    private UnityManager()
    {
    }

    @Override
    protected void doInitVideoLogic()
    {
        MetaData gdprMetaData = new MetaData(getActivity()); //  Call this first.
        // Commits the MetaData with no values set before initialize is called.
        gdprMetaData.commit();

        String sdkId = getAppId();
        UnityAds.initialize(getActivity(), sdkId, new IUnityAdsListener()
        {
            @Override
            public void onUnityAdsReady(String placement) {
                printLog(PushType.Video,"onUnityAdsReady:"+placement);
                // Ready can fire for any placement of the app; only placements configured as Video
                // units are reported as loaded.
                if (getAdParams(PushType.Video).contains(placement))
                {
                    onAdLoaded(PushType.Video,placement);
                }

            }

            @Override
            public void onUnityAdsStart(String placement) {
                onAdDisplay(PushType.Video, placement);
            }

            @Override
            public void onUnityAdsFinish(String placement, UnityAds.FinishState state)
            {
                //状态处理逻辑..

                onAdClose(PushType.Video,placement);
                // After the close, the finish state picks one outcome: SKIPPED gives skip, ERROR
                // gives a play error named by the state, COMPLETED gives completion.
                switch (state)
                {
                    case SKIPPED:
                    {
                        onAdSkip(placement);
                    }
                    break;
                    case ERROR:
                    {
                        onAdPlayError(PushType.Video, placement, state.name());
                    }
                    break;
                    case COMPLETED:
                    {
                        onAdCompletion(PushType.Video, placement);
                    }

                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                onAdPlayError(PushType.Video, message, error.name());
            }
        });
    }

    @Override
    public ChannelType getChannel()
    {
        return ChannelType.unity;
    }

    /**
     * Empty on purpose: there is no per-unit load request; the SDK reports ready placements
     * through onUnityAdsReady.
     */
    @Override
    public void reloadAd(PushType type, String adId)
    {

    }

    @Override
    public void showVideo(int code, PushItem item)
    {
        super.showVideo(code, item);
        // The unit id is used as the placement name, the same value matched in onUnityAdsReady.
        UnityAds.show(getActivity(), item.mUnitId);

    }

    @Override
    public boolean hasAdType(PushType type)
    {
        switch (type)
        {
            case Video:
                return true;
        }

        return false;
    }

    @Override
    public boolean validateParam(PushType type)
    {
        //获取SDKID
        String sdkId = getAppId();
        // Only the app id is checked, so an empty placement list still validates.
        if (TextUtils.isEmpty(sdkId))
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean isReady(PushItem item)
    {
        // Banner and AD are never ready on this channel.
        switch(item.mUnitType)
        {
            case Video:
                return UnityAds.isReady(item.mUnitId);
            case Banner:
            case AD:
                return false;
        }

        return false;
    }
}
