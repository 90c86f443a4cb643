// Stand-in for the AppLovin SDK (an ad service): only the members this project calls. A load is
// answered "received" on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        loadNextAdForZoneId(null, listener);
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Never fails here; the SDK can call failedToReceiveAd.
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
