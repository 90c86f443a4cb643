/*
 * Static relay from the SDK to the one LogBase set with setLogger; each method checks for null and
 * forwards its arguments unchanged. BaseChannel reports load starts, load results, play starts and
 * play results, PushAPI reports video clicks and PushDataControl the start count.
 */
package com.daldelia.sdk.base.log;

import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;

/**
 * Hands the SDK's events to the LogBase the game set; without one they are dropped.
 */
public class LogManager {
    private static LogBase mLogger;

    /**
     * Replaces any earlier logger; null stops all event delivery.
     */
    public static void setLogger(LogBase logger) {
        mLogger = logger;
    }

    public static void onStartLoadLog(ChannelType product, PushType pushType) {
        if (mLogger != null) mLogger.onStartLoadLog(product, pushType);
    }

    public static void onLoadResultLog(PushItem data, boolean result, String error) {
        if (mLogger != null) mLogger.onLoadResultLog(data, result, error);
    }

    public static void onAdPlayStartLog(int type, PushItem data) {
        if (mLogger != null) mLogger.onAdPlayStartLog(type, data);
    }

    public static void onAdPlayResultLog(int type, PushItem data, String info) {
        if (mLogger != null) mLogger.onAdPlayResultLog(type, data, info);
    }

    public static void onClickPlayVideoAdLog(int type) {
        if (mLogger != null) mLogger.onClickPlayVideoAdLog(type);
    }

    public static void sendKeyEvent(String eventName, String eventValue) {
        if (mLogger != null) mLogger.sendKeyEvent(eventName, eventValue);
    }
}
