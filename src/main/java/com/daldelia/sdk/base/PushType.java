package com.daldelia.sdk.base;

/**
 * The kinds of ad unit; the names are the list keys of an ad_config entry.
 */
public enum PushType {
    /**
     * Null marks events with no type. init skips it, and no request uses it.
     */
    AD, Video, Banner, Native, Null
}
