/*
 * Tests the Audience Network channel set up from a one-entry ad_config with the Facebook app
 * installed. Requests go through AdRequests. The tests check interstitial and video playback with
 * reload, banners at the bottom and top, the fields of the native layout, and that a reload while
 * the native view is not on screen builds a new view.
 */
package com.daldelia.sdk.gp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldelia.sdk.base.NativeManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.gp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Audience Network channel, with the Facebook app installed, set up as the SDK sets it up. */
@RunWith(RobolectricTestRunner.class)
public class FacebookChannelTest {
    private Activity activity;

    @Before
    public void setUp() {
        // true installs the Facebook app. UnusedChannelsTest shows that without it the channel
        // stays unused.
        activity = AdRequests.start("[" + AdRequests.entry("facebook", "fb", "facebook") + "]", true);
    }

    @Test
    public void interstitialAndVideoPlayThroughAndAgainOnceReloaded() {
        for (int i = 0; i < 2; i++) {
            assertEquals("[1:1:]", AdRequests.screenOrVideo(1));
            assertEquals("[1:-1:]", AdRequests.screenOrVideo(-1));
        }
    }

    @Test
    public void bannersShowAtBottomAndTop() {
        AdRequests.assertBannersAtBottomAndTop(activity, "facebook-Banner");
    }

    @Test
    public void nativeLayoutIsFilledFromTheAd() {
        View view = NativeManager.getNativeView("facebook-Native");
        assertTrue(NativeManager.getNativeStatus("facebook-Native"));
        assertEquals("advertiser", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("body", ((TextView) view.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("social context", ((TextView) view.findViewById(R.id.native_ad_social_context)).getText().toString());
        assertEquals("Sponsored", ((TextView) view.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        assertEquals("call to action", ((TextView) view.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        // The AdChoices container gets exactly one child view from the filled ad.
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.ad_choices_container)).getChildCount());
    }

    @Test
    public void nativeReloadWhileItsViewIsOnNoScreenBuildsAFreshOne() {
        View view = NativeManager.getNativeView("facebook-Native");
        // The view was fetched but never attached to a screen, so the reload replaces it. The
        // assertion checks for a different instance that still reports ready.
        FacebookManager.getInstance().reloadAd(PushType.Native, "facebook-Native");
        AdRequests.idle();
        assertNotSame(view, NativeManager.getNativeView("facebook-Native"));
        assertTrue(NativeManager.getNativeStatus("facebook-Native"));
    }
}
