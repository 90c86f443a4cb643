// Stand-in for the AdColony SDK (an ad service): only the members this project calls. A show runs
// what a viewed ad reports: opened, the reward for a rewarded zone, closed. An ad shows once.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    /**
     * Never expires here, so only a repeat show returns false; real ads expire.
     */
    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        final Boolean reward = AdColony.rewardedZones.get(zoneId);
        AdColony.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                if (reward != null && AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(zoneId, reward));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
