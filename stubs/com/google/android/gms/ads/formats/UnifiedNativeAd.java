// Stand-in for Google Mobile Ads (AdMob, an ad service): only the members this project calls.
// A loaded ad has a headline, a body and a call to action; no icon, price, store, rating or advertiser.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public String getHeadline() {
        return "headline";
    }

    public String getBody() {
        return "body";
    }

    public String getCallToAction() {
        return "call to action";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }
}
