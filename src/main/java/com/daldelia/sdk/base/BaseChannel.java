/*
 * Base class of every ad network's manager. ConfigParser gives each channel its app id, key and
 * unit ids through setConfig and then calls init, which runs the per-type init hooks once. PushAPI
 * picks a channel whose unit isReady, stores the caller's callback in mNextResult and calls
 * showAd, showVideo or showBanner; startShowing moves that callback into the showing slot. The
 * subclass reports network events through the on* methods, and answer sends the one pending
 * request its result, logs it and clears the slot. hasVideoOrAdViewShowing is shared by all
 * channels and marks a full-screen ad on screen.
 */
package com.daldelia.sdk.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad network. The base keeps the channel's config and ad objects, initialises it once, and
 * answers the request it is showing from the network's events.
 */
public abstract class BaseChannel {
    /**
     * Set by showAd and showVideo; cleared by onAdClose, and by an answer of 0 to a non-banner
     * request.
     */
    public static boolean hasVideoOrAdViewShowing = false;

    /**
     * Caches looked-up managers, including null for channels that failed to load, so the
     * reflection runs at most once per type.
     */
    static final Map<ChannelType, BaseChannel> mChannels = new EnumMap<>(ChannelType.class);

    private String mAppId = "";
    private String mAppKey = "";
    private Map<PushType, List<String>> mParams = new EnumMap<>(PushType.class);
    private final Map<String, Object> mAdViews = new HashMap<>();
    /**
     * Guards init, so a repeated config does not start loading again.
     */
    private boolean mStarted = false;
    private boolean mChannelIntialized = false;

    // The request being shown: its unit, the code it passed and who waits for the answer.
    private PushItem mShowing;
    private int mShowingCode;
    private PushReqResult mShowingResult;
    /**
     * Written by PushAPI.show just before it calls a show method, which takes it and clears it.
     */
    PushReqResult mNextResult;

    /**
     * The channel's manager, found by name; null, and logged, when this build has none.
     */
    static BaseChannel findChannel(ChannelType type) {
        if (!mChannels.containsKey(type)) {
            BaseChannel channel = null;
            try {
                // Example: admob loads com.daldelia.sdk.gp.ad.AdMobManager and calls its static
                // getInstance with no receiver.
                Class<?> cls = Class.forName("com.daldelia.sdk.gp.ad." + type.managerName);
                channel = (BaseChannel) cls.getMethod("getInstance").invoke(null);
            } catch (Throwable e) {
                Logger.e("channel " + type + " unavailable: " + e);
            }
            mChannels.put(type, channel);
        }
        return mChannels.get(type);
    }

    /**
     * Each channel answers only if its showing request matches the type; BannerManager calls this
     * with Banner and 1 once a banner is placed.
     */
    static void answerAll(PushType type, int result, String message) {
        for (BaseChannel channel : mChannels.values()) {
            if (channel != null) {
                channel.answer(type, result, message);
            }
        }
    }

    void setConfig(String appId, String appKey, Map<PushType, List<String>> params) {
        mAppId = appId;
        mAppKey = appKey;
        mParams = params;
    }

    void init() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        for (PushType type : PushType.values()) {
            // Null is never treated as a unit type; types the network lacks, or whose parameters
            // fail validation, get no hook and no start log.
            if (type == PushType.Null || !hasAdType(type) || !validateParam(type)) {
                continue;
            }
            LogManager.onStartLoadLog(getChannel(), type);
            switch (type) {
                case AD:
                    doInitAdLogic();
                    break;
                case Video:
                    doInitVideoLogic();
                    break;
                case Banner:
                    doInitBannerLogic();
                    break;
                case Native:
                    doInitNativeLogic();
                    break;
            }
        }
    }

    /**
     * Init hooks, empty here; a subclass overrides the ones for the types it serves, and each runs
     * at most once, from init.
     */
    protected void doInitAdLogic() {
    }

    protected void doInitVideoLogic() {
    }

    protected void doInitBannerLogic() {
    }

    protected void doInitNativeLogic() {
    }

    public abstract void reloadAd(PushType type, String unitId);

    public abstract ChannelType getChannel();

    public abstract boolean hasAdType(PushType type);

    public abstract boolean validateParam(PushType type);

    public abstract boolean isReady(PushItem item);

    /**
     * When the config gave no ids for the type, a new empty list is returned and nothing is
     * stored.
     */
    public List<String> getAdParams(PushType type) {
        List<String> ids = mParams.get(type);
        return ids == null ? new ArrayList<String>() : ids;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Keyed as type, underscore, unit id, e.g. Banner_u1, so one id can hold a view per type; a
     * null view removes the entry.
     */
    public void setAdView(PushType type, String unitId, Object view) {
        if (view == null) {
            mAdViews.remove(type + "_" + unitId);
        } else {
            mAdViews.put(type + "_" + unitId, view);
        }
    }

    public Object getAdView(PushType type, String unitId) {
        return mAdViews.get(type + "_" + unitId);
    }

    public void printLog(PushType type, String msg) {
        Logger.d("[" + getChannel() + "][" + type + "] " + msg);
    }

    public boolean isChannelIntialized() {
        return mChannelIntialized;
    }

    public void setChannelIntialized() {
        mChannelIntialized = true;
    }

    public Activity getActivity() {
        return AppConfig.getActivity();
    }

    public void showAd(int code, PushItem item) {
        startShowing(code, item);
        hasVideoOrAdViewShowing = true;
    }

    public void showVideo(int code, PushItem item) {
        startShowing(code, item);
        hasVideoOrAdViewShowing = true;
    }

    /**
     * Unlike showAd and showVideo, this does not set hasVideoOrAdViewShowing.
     */
    protected void showBanner(int code, PushItem item) {
        startShowing(code, item);
        // A banner already on screen is taken down, so the channel puts it at the edge asked for.
        View view = BannerManager.getBannerView(item.mUnitId);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void startShowing(int code, PushItem item) {
        mShowing = item;
        mShowingCode = code;
        // Takes the callback PushAPI left and clears it, so a later show without a callback cannot
        // answer this caller.
        mShowingResult = mNextResult;
        mNextResult = null;
        LogManager.onAdPlayStartLog(code, item);
    }

    /**
     * Answers the request being shown when it is of this type; false when there is none.
     */
    private boolean answer(PushType type, int result, String message) {
        // A null type matches a showing request of any type, as onAdSkip uses.
        if (mShowing == null || (type != null && mShowing.mUnitType != type)) {
            return false;
        }
        PushItem item = mShowing;
        PushReqResult callback = mShowingResult;
        // Cleared before the callback runs, so each request is answered at most once and the
        // callback may start a new show; mShowingCode is not cleared and still holds this
        // request's code.
        mShowing = null;
        mShowingResult = null;
        // A failed full-screen ad frees the flag here; a completed one keeps it until onAdClose.
        if (result == 0 && item.mUnitType != PushType.Banner) {
            hasVideoOrAdViewShowing = false;
        }
        LogManager.onAdPlayResultLog(result, item, message);
        if (callback != null) {
            callback.onResult(result, mShowingCode, message);
        }
        return true;
    }

    private void onLoadFailed(PushType type, String unitId, String error) {
        // When a request of this type is waiting, the failure answers it with 0 and the error;
        // otherwise the failure is logged as a failed load.
        if (!answer(type, 0, error)) {
            LogManager.onLoadResultLog(new PushItem(getChannel(), type, unitId), false, error);
        }
    }

    public void onAdLoaded(PushType type, String unitId) {
        printLog(type, "loaded [" + unitId + "]");
        LogManager.onLoadResultLog(new PushItem(getChannel(), type, unitId), true, "");
    }

    public void onAdNoFill(PushType type, String unitId) {
        printLog(type, "no fill [" + unitId + "]");
        onLoadFailed(type, unitId, "no fill");
    }

    public void onAdPlayError(PushType type, String unitId, String error) {
        printLog(type, "error [" + unitId + "] " + error);
        onLoadFailed(type, unitId, error);
    }

    /**
     * The ad is used up: the next one is fetched.
     */
    public void onAdDisplay(PushType type, String unitId) {
        printLog(type, "display [" + unitId + "]");
        reloadAd(type, unitId);
    }

    public void onAdCompletion(PushType type, String unitId) {
        printLog(type, "completion [" + unitId + "]");
        // Of the network events, completion is the only one that answers with 1.
        answer(type, 1, "");
    }

    public void onAdSkip(String unitId) {
        printLog(PushType.Null, "skip [" + unitId + "]");
        answer(null, 0, "skip");
    }

    public void onAdClose(PushType type, String unitId) {
        printLog(type, "close [" + unitId + "]");
        // Only frees the flag; the request is answered by completion, skip or an error, never by
        // close.
        hasVideoOrAdViewShowing = false;
    }

    public void onCacheError(PushType type, PushItem item) {
        printLog(type, "cache error " + item);
        answer(type, 0, "cache error");
    }
}
