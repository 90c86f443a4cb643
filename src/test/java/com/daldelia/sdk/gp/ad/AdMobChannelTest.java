/*
 * Tests the AdMob channel as ConfigParser sets it up from a one-entry ad_config whose units are
 * named admob-AD, admob-Video, admob-Banner and admob-Native. Requests go through AdRequests,
 * which formats each answer as result:code:message. The tests check interstitial and video
 * playback with reload, the order of the display and close log lines, banner placement, and how
 * the native layout is filled.
 */
package com.daldelia.sdk.gp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.daldelia.sdk.base.NativeManager;
import com.daldelia.sdk.gp.PushEnterJobTest;
import com.daldelia.sdk.gp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The AdMob channel, set up from an ad_config as the SDK sets it up. */
@RunWith(RobolectricTestRunner.class)
public class AdMobChannelTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The Facebook app is not installed, since only the AdMob channel is set up here.
        activity = AdRequests.start("[" + AdRequests.entry("admob", "ca-app-pub-1~2", "admob") + "]", false);
    }

    @Test
    public void interstitialAndVideoPlayThroughAndAgainOnceReloaded() {
        // The second round passes only if each shown ad was reloaded after it closed.
        for (int i = 0; i < 2; i++) {
            assertEquals("[1:1:]", AdRequests.screenOrVideo(1));
            assertEquals("[1:-1:]", AdRequests.screenOrVideo(-1));
        }
    }

    @Test
    public void videoIsReportedDisplayedWhenItOpensBeforeItCloses() {
        ShadowLog.clear();
        assertEquals("[1:-1:]", AdRequests.screenOrVideo(-1));
        // The display line must come before the close line, and the video request is answered 1
        // only after both.
        assertEquals("[[admob][Video] display [admob-Video], [admob][Video] close [admob-Video]]",
                PushEnterJobTest.logged("[admob][Video] display", "[admob][Video] close").toString());
    }

    @Test
    public void bannersShowAtBottomAndTop() {
        AdRequests.assertBannersAtBottomAndTop(activity, "admob-Banner");
    }

    @Test
    public void nativeLayoutIsFilledFromTheAd() {
        View view = NativeManager.getNativeView("admob-Native");
        // getNativeView is called first, and the status for the unit is true once its view is
        // built.
        assertTrue(NativeManager.getNativeStatus("admob-Native"));
        assertEquals("headline", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("body", ((TextView) view.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("call to action", ((TextView) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        // Assets the ad lacks: the icon collapses, the others keep their space.
        assertEquals(View.GONE, view.findViewById(R.id.ad_app_icon).getVisibility());
        // The stars and advertiser views stay INVISIBLE, so they keep their space, while the icon
        // above is GONE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ad_stars).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ad_advertiser).getVisibility());
    }
}
