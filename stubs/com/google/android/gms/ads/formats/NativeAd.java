// Stand-in for Google Mobile Ads (AdMob, an ad service): only the members this project calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /** The type UnifiedNativeAd.getIcon answers. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
