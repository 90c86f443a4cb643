// Stand-in for Google Mobile Ads (AdMob, an ad service): only the members this project calls.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    /**
     * Width and height are dropped here, unlike Google Mobile Ads, which keeps them.
     */
    public AdSize(int width, int height) {
    }
}
