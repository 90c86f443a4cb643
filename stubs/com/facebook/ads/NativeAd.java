// Stand-in for Facebook Audience Network (an ad service): only the members this project calls.
// A load is answered on the main looper. A loaded ad has an advertiser, a body, a social context,
// a call to action and a sponsored label; nothing is drawn or registered.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        final AdError error = AdSettings.nextLoadError;
        AdSettings.nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, error);
                }
            }
        });
    }

    public void unregisterView() {
    }

    /**
     * Registers nothing here, so no click or impression ever fires, unlike Audience Network.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }

    public String getAdvertiserName() {
        return "advertiser";
    }

    public String getAdBodyText() {
        return "body";
    }

    public String getAdSocialContext() {
        return "social context";
    }

    public String getAdCallToAction() {
        return "call to action";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
