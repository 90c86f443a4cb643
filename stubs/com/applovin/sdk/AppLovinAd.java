// Stand-in for the AppLovin SDK (an ad service): only the members this project calls.
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    /** Null for an ad loaded without a zone. */
    public String getZoneId() {
        return zoneId;
    }
}
