package com.daldelia.sdk.gp.ad;

import static org.junit.Assert.assertEquals;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reload that is not filled, or fails, leaves the unit not ready, on AdMob and on Audience Network. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadFailureTest {
    @Test
    public void failedReloadLeavesTheUnitNotReady() {
        AdRequests.start("[" + AdRequests.entry("admob", "ca-app-pub-1~2", "admob") + ","
                + AdRequests.entry("facebook", "fb", "facebook") + "]", true);
        // Each request shows the first ready unit in config order, and its reload fails.
        MobileAds.nextLoadError = 3;
        // AdMob is first in the config, so it shows first, and its reload fails.
        assertEquals("[1:1:]", AdRequests.screenOrVideo(1));
        AdSettings.nextLoadError = AdError.NO_FILL;
        // AdMob is no longer ready, so Audience Network shows, and its reload gets no fill.
        assertEquals("[1:1:]", AdRequests.screenOrVideo(1));
        // Both units are now not ready.
        assertEquals("[0:1:no ad ready]", AdRequests.screenOrVideo(1));

        // The video round repeats the pattern with other load errors.
        MobileAds.nextLoadError = 0;
        assertEquals("[1:-1:]", AdRequests.screenOrVideo(-1));
        AdSettings.nextLoadError = new AdError(2001, "Internal Error");
        assertEquals("[1:-1:]", AdRequests.screenOrVideo(-1));
        assertEquals("[0:-1:no ad ready]", AdRequests.screenOrVideo(-1));
    }
}
