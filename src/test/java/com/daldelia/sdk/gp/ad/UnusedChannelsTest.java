/*
 * Configures AdMob without an appId and Audience Network without the Facebook app installed.
 * Interstitial, video and banner requests each answer 0 with no ad ready. Neither network builds a
 * native view.
 */
package com.daldelia.sdk.gp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daldelia.sdk.base.NativeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An admob entry without an app id, and facebook without the Facebook app, leave both channels unused. */
@RunWith(RobolectricTestRunner.class)
public class UnusedChannelsTest {
    @Test
    public void admobWithoutAppIdAndFacebookWithoutAppAreUnused() {
        // A null appId leaves the key out of the entry entirely. false keeps the Facebook app
        // uninstalled.
        AdRequests.start("[" + AdRequests.entry("admob", null, "admob") + ","
                + AdRequests.entry("facebook", "fb", "facebook") + "]", false);
        assertEquals("[0:1:no ad ready]", AdRequests.screenOrVideo(1));
        assertEquals("[0:-1:no ad ready]", AdRequests.screenOrVideo(-1));
        // The banner is asked for at the bottom, so its answer carries code 1.
        assertEquals("[0:1:no ad ready]", AdRequests.banner(true));
        assertNull(NativeManager.getNativeView("admob-Native"));
        assertNull(NativeManager.getNativeView("facebook-Native"));
    }
}
