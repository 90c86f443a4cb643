// Stand-in for the IronSource mediation SDK (an ad service): only the members this project calls.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementId() {
        return placementName;
    }
}
