/*
 * Receiver the game registers with LogManager for ad lifecycle and key events. In these calls,
 * onAdPlayStartLog's type is the request code, onAdPlayResultLog's type is the result, 1 or 0, and
 * onClickPlayVideoAdLog's type is the video request code.
 */
package com.daldelia.sdk.base.log;

import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;

/**
 * The game's receiver of the SDK's ad and key events.
 */
public abstract class LogBase {
    public abstract void onStartLoadLog(ChannelType product, PushType pushType);

    public abstract void onLoadResultLog(PushItem data, boolean result, String error);

    public abstract void onAdPlayStartLog(int type, PushItem data);

    public abstract void onAdPlayResultLog(int type, PushItem data, String info);

    public abstract void onClickPlayVideoAdLog(int type);

    public abstract void sendKeyEvent(String eventName, String eventValue);
}
