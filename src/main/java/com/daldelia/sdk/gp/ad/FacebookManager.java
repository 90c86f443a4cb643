/*
 * Integrates the Facebook Audience Network into the channel framework for four placements:
 * interstitial, rewarded video, banner and native ads. The eagerly created singleton records
 * whether the Facebook app is installed, and validateParam uses that to turn the channel on or
 * off. Each init method builds one ad object per configured unit ID and registers it with the base
 * ad map, BannerManager or NativeManager. Interstitial, video and native loads are posted to a
 * main-looper handler that looks the object up again and calls loadAd; banners call loadAd
 * directly. SDK listener callbacks report results back through the base class hooks, and a native
 * reload throws away the old view and rebuilds it through createNative.
 */
package com.daldelia.sdk.gp.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.BannerManager;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.GlobalHandler;
import com.daldelia.sdk.base.NativeManager;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.Tools;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FacebookManager extends BaseChannel
{
    /**
     * Created when the class initialises, so the constructor's getActivity() calls run at that
     * moment rather than at the first getInstance call.
     */
    private static FacebookManager _instance = new FacebookManager();

    private FacebookManager()
    {
        // When the package is missing, validateParam returns false for every ad type, which
        // switches the whole channel off.
        hasFB = Tools.isInstall(getActivity(), "com.facebook.katana");

        if (AppConfig.isDebugModel)
        {
            // In debug builds, the hashed device ID stored in the SDK's shared preferences file is
            // trimmed and registered as a test device.
            AdSettings.isTestMode(getActivity());

            List<String> testDevices = new ArrayList<String>();
            String sharePf = "FBAdPrefs";
            String keyHashId = "deviceIdHash";
            SharedPreferences preferences = getActivity().getSharedPreferences(sharePf, Context.MODE_PRIVATE);
            String hashedDeviceId= preferences.getString(keyHashId,"");
            testDevices.add(hashedDeviceId.trim());

            Logger.e("add to test devices: " + hashedDeviceId.trim());
            AdSettings.addTestDevices(testDevices);
        }
        else
        {
            // Release builds clear any test devices, so only live ads are requested.
            AdSettings.clearTestDevices();
        }
    }

    public static FacebookManager getInstance()
    {
        return _instance;
    }

    /**
     * Field initializers run before the constructor body, so this default of false is applied
     * first and the constructor's result then replaces it.
     */
    private boolean hasFB = false;

    @Override
    protected void doInitAdLogic()
    {
        // Builds one interstitial for each unit ID configured for PushType.AD.
        List<String> adParams = getAdParams(PushType.AD);
        for(int i = 0; i < adParams.size(); ++i)
        {
            final String adId = adParams.get(i);
            createAdView(adId);
        }
    }

    private void createAdView(final String adId)
    {
        printLog(PushType.AD, " 尝试加载[" + adId + "]");

        final InterstitialAd adView = new InterstitialAd(getActivity(), adId);

        // The interstitial has to be in the ad map before reloadAd runs, because the handler finds
        // it by unit ID and returns without loading when the lookup is null.
        setAdView(PushType.AD, adId, adView);

        adView.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
            }

            @Override
            public void onInterstitialDismissed(final Ad ad)
            {
                // On dismissal the channel reports close and then completion, and one second later
                // it calls onAdDisplay for the same placement.
                onAdClose(PushType.AD, ad.getPlacementId());

                onAdCompletion(PushType.AD, ad.getPlacementId());

                GlobalHandler.getInstance().waitForSeconds(1, new _Callback()
                {
                    @Override
                    public void OnResult(Object data)
                    {
                        onAdDisplay(PushType.AD, ad.getPlacementId());
                    }
                });
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                // A no-fill result is reported apart from other failures; any other error code is
                // passed on as a string.
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode())
                {
                    onAdNoFill(PushType.AD, ad.getPlacementId());
                }
                else
                {
                    onAdPlayError(PushType.AD, ad.getPlacementId(), "" + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // The qualified super call is required: inside the listener, a plain onAdLoaded
                // would resolve to the listener's own one-argument method and fail to compile.
                FacebookManager.super.onAdLoaded(PushType.AD, ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        });

        // 加载广告并异步回调
        reloadAd(PushType.AD, adId);
    }

    @Override
    protected void doInitBannerLogic()
    {
        List<String> adParams = getAdParams(PushType.Banner);
        for(int i = 0; i < adParams.size(); ++i)
        {
            final String bannerId = adParams.get(i);
            createBanner(bannerId);
        }
    }

    /**
     * Returns the banner so showBanner can put it on screen right away; BannerManager registers it
     * only after the first successful load.
     */
    private AdView createBanner(final String bannerId)
    {
        printLog(PushType.Banner, " 尝试加载[" + bannerId + "]");

        final PushType bannerType = PushType.Banner;

        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        final AdView view = new AdView(getActivity(), bannerId, adSize);

        view.setAdListener(new AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                // A failed banner is marked not ready, so isReady returns false for it.
                onAdPlayError(bannerType, ad.getPlacementId(), adError.getErrorMessage());
                BannerManager.setBannerStatus(bannerId, false);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // A loaded banner is reported as both loaded and completed before it is marked
                // ready and stored for later lookups.
                FacebookManager.super.onAdLoaded(bannerType, ad.getPlacementId());

                onAdCompletion(bannerType, ad.getPlacementId());

                // Asks for a fresh layout pass so the new content is measured.
                view.forceLayout();

                BannerManager.setBannerStatus(bannerId, true);
                // Until this registration, a MSG_LOAD_BANNER for this unit finds no view and does
                // nothing.
                BannerManager.setBannerView(bannerId, view);
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        });

        //加载广告
        view.loadAd();

        return view;
    }

    @Override
    protected void doInitNativeLogic()
    {
        final PushType adType = PushType.Native;
        List<String> adParams = getAdParams(adType);
        for(int i = 0; i < adParams.size(); ++i)
        {
            final String nativeId = adParams.get(i);

            createNative(nativeId);
        }
    }

    /**
     * Inflates a detached ad layout, registers it in NativeManager with the NativeAd stored as its
     * tag, and posts MSG_LOAD_NATIVE; the handler gets the NativeAd back from that tag and calls
     * loadAd.
     */
    private View createNative(final String nativeId)
    {
        printLog(PushType.Native, " 尝试加载[" + nativeId + "]");

        final PushType adType = PushType.Native;

        // The layout and its IDs are resolved by resource name through Tools.getId, so the host
        // app has to ship a layout with these names.
        final View adView = getActivity().getLayoutInflater().inflate(Tools.getId(getActivity(), "fb_native_ad_unit", "layout"), null, false);
        final LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(Tools.getId(getActivity(), "ad_choices_container", "id"));

        final NativeAd nativeAd = new NativeAd(getActivity(), nativeId);

        nativeAd.setAdListener(new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad)
            {
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                // A native error marks the unit not ready and leaves the current view registered.
                onAdPlayError(adType, ad.getPlacementId(), adError.getErrorMessage());

                NativeManager.setNativeStatus(nativeId, false);
            }

            @Override
            public void onAdLoaded(final Ad ad)
            {
                FacebookManager.super.onAdLoaded(adType, ad.getPlacementId());

                // The unit is marked ready before the identity check, so a callback that fails the
                // check still sets the status to true.
                NativeManager.setNativeStatus(nativeId, true);

                // The view is filled only when the callback belongs to the NativeAd created
                // together with this view.
                if (nativeAd == null || nativeAd != ad)
                {
                    return;
                }

                if (adView == null)
                {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // The AdChoices icon is added only when the container is empty, so repeated loads
                // into the same view never stack icons.
                if (adChoicesContainer != null && adChoicesContainer.getChildCount() == 0)
                {
                    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                inflateNativeAd(nativeAd, adView, getActivity());
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        });

        NativeManager.setNativeView(nativeId, adView);

        adView.setTag(nativeAd);

        //加载广告
        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = nativeId;
        GetHandler().sendMessage(msg);

        return adView;
    }

    /**
     * The layout must contain every one of these IDs with the cast types; findViewById returns
     * null for a missing one and the setText calls below would then throw.
     */
    private void inflateNativeAd(NativeAd nativeAd, View adView, Context context)
    {
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(Tools.getId(context, "native_ad_icon", "id"));
        TextView nativeAdTitle = (TextView) adView.findViewById(Tools.getId(context, "native_ad_title", "id"));
        TextView nativeAdBody = (TextView) adView.findViewById(Tools.getId(context, "native_ad_body", "id"));
        MediaView nativeAdMedia = (MediaView) adView.findViewById(Tools.getId(context, "native_ad_media", "id"));
        TextView nativeAdSocialContext = (TextView) adView.findViewById(Tools.getId(context, "native_ad_social_context", "id"));

        Button nativeAdCallToAction = (Button) adView.findViewById(Tools.getId(context, "native_ad_call_to_action", "id"));
        TextView sponsoredLabel = (TextView) adView.findViewById(Tools.getId(context, "native_ad_sponsored_label", "id"));

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout, so the rest of the layout does not
        // shift when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Only the icon, media and call-to-action views are passed as clickable; the title, body
        // and social text receive no click handling.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
        );

        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void reloadAd(final PushType type, String unitId)
    {
        // PushPoolManager can refuse the load, and in that case nothing is posted and no native
        // state is changed.
        if (!PushPoolManager.checkCanLoadUnit(getChannel(), type, unitId))
        {
            return;
        }

        Message msg = new Message();
        msg.obj = unitId;
        // Any type not listed here leaves msg.what at 0, which matches no handler case, so the
        // message has no effect.
        switch (type)
        {
            case AD:
                msg.what = MSG_LOAD_AD;
                break;

            case Banner:
                msg.what = MSG_LOAD_BANNER;
                break;

            case Video:
                msg.what = MSG_LOAD_VIDEO;
                break;

            case Native:
                msg.what = MSG_RELOAD_NATIVE;

                // A native reload first marks the unit not ready and detaches its view. The
                // handler's MSG_RELOAD_NATIVE then calls createNative, which builds a new view and
                // NativeAd instead of reloading the old ones.
                NativeManager.setNativeStatus(unitId, false);

                View nativeView = NativeManager.getNativeView(unitId);
                if (nativeView != null)
                {
                    ViewGroup vg = (ViewGroup) nativeView.getParent();
                    if (vg != null)
                    {
                        // This removes every child of the parent, not only this ad view.
                        vg.removeAllViews();
                    }
                }
                NativeManager.setNativeView(unitId, null);
                break;
        }

        GetHandler().sendMessage(msg);
    }


    @Override
    public void showAd(int index, PushItem item)
    {
        // The base bookkeeping runs before the lookup; a missing interstitial is reported through
        // onCacheError instead of being shown.
        super.showAd(index, item);

        final InterstitialAd adView = (InterstitialAd) getAdView(PushType.AD, item.mUnitId);
        if (adView == null)
        {
            onCacheError(PushType.AD, item);
            return;
        }

        // 展示广告并异步回调
        adView.show();
    }

    @Override
    public void showVideo(int index, PushItem item)
    {
        // Same flow as showAd. The rewarded video's listener later reports completion, close and a
        // delayed display.
        super.showVideo(index, item);

        final RewardedVideoAd videoView = (RewardedVideoAd) getAdView(PushType.Video, item.mUnitId);
        if (videoView == null)
        {
            onCacheError(PushType.Video, item);
            return;
        }

        // 展示广告并异步回调
        videoView.show();
    }

    @Override
    protected void doInitVideoLogic()
    {
        // Builds one rewarded video ad for each unit ID configured for PushType.Video.
        List<String> adParams = getAdParams(PushType.Video);
        for(int i = 0; i < adParams.size(); ++i)
        {
            final String adId = adParams.get(i);
            createVideoView(adId);
        }
    }

    private void createVideoView(final String adId)
    {
        printLog(PushType.Video, " 尝试加载[" + adId + "]");

        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(getActivity(), adId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode())
                {
                    onAdNoFill(PushType.Video, ad.getPlacementId());
                }
                else
                {
                    onAdPlayError(PushType.Video, ad.getPlacementId(), "" + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                FacebookManager.super.onAdLoaded(PushType.Video, ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onRewardedVideoCompleted()
            {
                // Completion and close use the captured adId because these callbacks receive no Ad
                // argument.
                onAdCompletion(PushType.Video, adId);
            }

            @Override
            public void onRewardedVideoClosed()
            {
                onAdClose(PushType.Video, adId);

                GlobalHandler.getInstance().waitForSeconds(1, new _Callback()
                {
                    @Override
                    public void OnResult(Object data)
                    {
                        onAdDisplay(PushType.Video, adId);
                    }
                });
            }
        });

        // Keep the ad in the ad map
        setAdView(PushType.Video, adId, rewardedVideoAd);

        // 加载广告并异步回调
        reloadAd(PushType.Video, adId);
    }

    /**
     * Reuses the registered banner when there is one. Otherwise it creates a new banner, which is
     * unregistered and still loading, and puts it on screen at once.
     */
    @Override
    protected void showBanner(int index, PushItem item)
    {
        super.showBanner(index, item);

        String unitId = item.mUnitId;

        AdView view = (AdView) BannerManager.getBannerView(unitId);
        if (view == null)
        {
            view = createBanner(unitId);
        }

        // A view that already has a parent is not added again; Android throws when a view with a
        // parent is added to another one.
        if (view.getParent() == null)
        {
            BannerManager.addBannerToScreen(view);
        }
    }

    //------------------------------------------  加载方法

    private Handler mHandler = null;
    /**
     * Message codes that route work in the handler's dispatchMessage; msg.obj always carries the
     * unit ID.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_LOAD_VIDEO = 4;
    private static final int MSG_LOAD_NATIVE = 5;
    private static final int MSG_RELOAD_NATIVE = 6;

    /**
     * Created lazily on the main looper, so loadAd calls and the view inflation in createNative
     * run on the UI thread no matter which thread posts the message.
     */
    private Handler GetHandler()
    {
        if (mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case MSG_LOAD_AD:
                        case MSG_LOAD_BANNER:
                        case MSG_LOAD_VIDEO:
                        {
                            // Interstitial, banner and video loads share this branch. They look up
                            // the stored object for the unit and return quietly if it is absent.
                            String unitId = msg.obj.toString();

                            Object adView = null;
                            switch (msg.what)
                            {
                                case MSG_LOAD_BANNER:
                                    adView = BannerManager.getBannerView(unitId);
                                    break;

                                case MSG_LOAD_AD:
                                    adView = getAdView(PushType.AD, unitId);
                                    break;

                                case MSG_LOAD_VIDEO:
                                    adView = getAdView(PushType.Video, unitId);
                                    break;
                            }

                            if (adView == null)
                            {
                                return;
                            }

                            // The runtime type picks the right loadAd. The lookups above return
                            // only these three types or null.
                            if (adView instanceof InterstitialAd)
                            {
                                ((InterstitialAd) adView).loadAd();
                            }
                            else if (adView instanceof AdView)
                            {
                                ((AdView) adView).loadAd();
                            }
                            else if (adView instanceof RewardedVideoAd)
                            {
                                ((RewardedVideoAd) adView).loadAd();
                            }
                        }
                        break;

                        case MSG_RELOAD_NATIVE:
                        {
                            // The previous native view was unregistered in reloadAd, so this
                            // builds and registers a completely new unit.
                            createNative(msg.obj.toString());
                        }
                        break;

                        case MSG_LOAD_NATIVE:
                        {
                            String unitId = msg.obj.toString();
                            View nativeView = NativeManager.getNativeView(unitId);
                            if (nativeView == null)
                            {
                                return;
                            }

                            // The NativeAd was attached as the view's tag in createNative.
                            NativeAd nativeAd = (NativeAd) nativeView.getTag();
                            if (nativeAd == null)
                            {
                                return;
                            }

                            nativeAd.loadAd();
                        }
                        break;
                    }
                    // Passes the message on to the default dispatch once the custom handling is
                    // done; the early returns above skip this call.
                    super.dispatchMessage(msg);
                }
            };
        }

        return mHandler;
    }

    //--------------------------------------------------------------------------------------------

    @Override
    public ChannelType getChannel()
    {
        return ChannelType.facebook;
    }

    @Override
    public boolean hasAdType(PushType type)
    {
        // Every one of the four handled placement types is supported; any other type returns
        // false.
        switch (type)
        {
            case AD:
                return true;

            case Video:
                return true;

            case Banner:
                return true;

            case Native:
                return true;
        }

        return false;
    }

    @Override
    public boolean validateParam(PushType type)
    {
        // The channel is valid for a type only when the Facebook app is installed and at least one
        // unit ID is configured for that type.
        if (!hasFB)
        {
            return false;
        }

        return getAdParams(type).size() != 0;
    }

    @Override
    public boolean isReady(PushItem item)
    {
        // 获取广告
        switch (item.mUnitType)
        {
            // For interstitials and videos, readiness is the SDK's own loaded flag on the stored
            // object.
            case AD:
            {
                final InterstitialAd adView = (InterstitialAd) getAdView(item.mUnitType, item.mUnitId);
                if (adView == null)
                {
                    return false;
                }

                // 检查广告是否已经加载
                return adView.isAdLoaded();
            }

            case Video:
            {
                final RewardedVideoAd adView = (RewardedVideoAd) getAdView(item.mUnitType, item.mUnitId);
                if (adView == null)
                {
                    return false;
                }

                // 检查广告是否已经加载
                return adView.isAdLoaded();
            }

            case Banner:
            {
                // A banner counts as ready only when it has both a registered view and a true
                // status, and those are set together in its onAdLoaded.
                View view = BannerManager.getBannerView(item.mUnitId);
                boolean status = BannerManager.getBannerStatus(item.mUnitId);
                // 检查广告是否已经加载
                return view != null && status;
            }

            case Native:
            {
                // A native unit is ready when its view exists and the status from onAdLoaded is
                // true. With no view, the case breaks out and the method returns false.
                View nativeView = NativeManager.getNativeView(item.mUnitId);
                if (nativeView != null)
                {
                    boolean status = NativeManager.getNativeStatus(item.mUnitId);
                    return status;
                }
            }
            break;
        }

        return false;
    }
}
