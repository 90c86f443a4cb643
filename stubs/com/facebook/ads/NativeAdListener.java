// Stand-in for Facebook Audience Network (an ad service): only the members this project calls.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
