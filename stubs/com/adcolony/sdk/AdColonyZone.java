// Stand-in for the AdColony SDK (an ad service): only the members this project calls.
package com.adcolony.sdk;

public class AdColonyZone {
    private String zoneId;

    /**
     * Always null here; the SDK's zone returns its id.
     */
    public String getZoneID() {
        return zoneId;
    }
}
