/*
 * Entry point for the game's scripts. Ad requests go through show, which walks the pool for the
 * type and hands the first ready unit to its channel; the Facebook and parameter calls pass
 * through to the IGame set by setGameImpl. Without a game those calls do nothing or return the
 * given default.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.LogManager;

import java.util.List;

/**
 * The static API the game's scripts call.
 */
public class PushAPI {
    private static IGame mGame;

    public static void setGameImpl(IGame game) {
        mGame = game;
    }

    /**
     * @param code below 0 asks for a video, any other code an interstitial (1: the button,
     *             0: back from home)
     */
    public static void showScreenOrVideoAd(int code, PushReqResult callback) {
        // Example: -1 asks for a video and logs the click; 1 or 0 asks for an interstitial.
        PushType type = code < 0 ? PushType.Video : PushType.AD;
        if (type == PushType.Video) {
            LogManager.onClickPlayVideoAdLog(code);
        }
        show(type, code, callback);
    }

    public static void showBanner(boolean bottom, PushReqResult callback) {
        // Read by BannerManager.addBannerToScreen when the channel places the banner; the code
        // passed on is 1 for bottom, 0 for top.
        BannerManager.mAtBottom = bottom;
        show(PushType.Banner, bottom ? 1 : 0, callback);
    }

    /**
     * Shows the first configured unit of the type whose channel has it ready.
     */
    private static void show(PushType type, int code, PushReqResult callback) {
        // Pool order decides priority: the first ready unit wins, whichever channel serves it.
        List<PushItem> items = PushPoolManager.getItems(type);
        for (PushItem item : items) {
            BaseChannel channel = BaseChannel.findChannel(item.mChannel);
            if (channel == null || !channel.isReady(item)) {
                continue;
            }
            // Set right before the show call, which moves it into the channel's showing slot.
            channel.mNextResult = callback;
            switch (type) {
                case AD:
                    channel.showAd(code, item);
                    break;
                case Video:
                    channel.showVideo(code, item);
                    break;
                default:
                    channel.showBanner(code, item);
                    break;
            }
            return;
        }
        // With no ready unit, the caller hears 0 at once, with its own code.
        if (callback != null) {
            callback.onResult(0, code, "no ad ready");
        }
    }

    public static void exitGame() {
        // The activity is finished unless the game reports that it handled the exit.
        if (mGame == null || !mGame.exitGame()) {
            AppConfig.getActivity().finish();
        }
    }

    public static void doFBLogin(_Callback callback) {
        if (mGame != null) mGame.doFBLogin(callback);
    }

    public static void jumpToFBPage(String url) {
        if (mGame != null) mGame.jumpToFBPage(url);
    }

    public static void shareToFB(String path, _Callback callback) {
        if (mGame != null) mGame.shareToFB(path, callback);
    }

    public static String getParamS(String name, String defaultValue) {
        return mGame == null ? defaultValue : mGame.getParamS(name, defaultValue);
    }

    public static boolean getParamB(String name, boolean defaultValue) {
        return mGame == null ? defaultValue : mGame.getParamB(name, defaultValue);
    }

    public static long getParamL(String name, long defaultValue) {
        return mGame == null ? defaultValue : mGame.getParamL(name, defaultValue);
    }

    public static double getParamD(String name, double defaultValue) {
        return mGame == null ? defaultValue : mGame.getParamD(name, defaultValue);
    }
}
