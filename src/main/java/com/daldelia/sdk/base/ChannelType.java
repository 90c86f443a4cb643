package com.daldelia.sdk.base;

/**
 * The ad networks, as named in ad_config, each with the simple name of its manager class.
 */
public enum ChannelType {
    /**
     * The constant names must match the channel strings of ad_config exactly, because valueOf
     * throws on any other name.
     */
    admob("AdMobManager"),
    facebook("FacebookManager"),
    adcolony("AdcolonyManager"),
    applovin("ApplovinManager"),
    inmobi("InmobiManager"),
    ironsource("IronsourceManager"),
    mopub("MobPubManager"),
    mobvista("MobvistaManager"),
    unity("UnityManager"),
    vungle("VungleManager");

    final String managerName;

    ChannelType(String managerName) {
        this.managerName = managerName;
    }
}
