/*
 * Tests four ad networks, each configured as the only channel. configure hands the JSON to
 * ConfigParser and idles so the loads finish. show makes one PushAPI request, asserts it was
 * answered exactly once, and returns result:message. setUp builds the activity and marks the video
 * zone and placement as rewarded and AppLovin views as full. Without this, video requests would
 * answer skip. Tests in videoTheNetworkReportsUnfinishedAnswersSkip and
 * inmobiUnitIdThatIsNoNumberGetsNoAd change these values or the config partway through.
 */
package com.daldelia.sdk.gp.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.ConfigParser;
import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base.PushReqResult;
import com.daldelia.sdk.gp.BaseActivity;
import com.inmobi.ads.InMobiInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** AdColony, AppLovin, InMobi and IronSource, each as the only channel of the ad config. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkJobsTest {
    static final String ADCOLONY = "{\"channel\":\"adcolony\",\"appId\":\"app-adcolony\",\"AD\":[\"vz-ad\"],\"Video\":[\"vz-video\"]}";
    static final String APPLOVIN = "{\"channel\":\"applovin\",\"AD\":[\"al-ad\"],\"Video\":[\"al-video\"]}";
    /**
     * The first AD unit is not numeric, so the InMobi interstitial comes from 1001. Video
     * placement 1002 matches the rewarded entry set in setUp.
     */
    static final String INMOBI = "{\"channel\":\"inmobi\",\"appId\":\"account-inmobi\",\"AD\":[\"placement\",\"1001\"],\"Video\":[\"1002\"]}";
    static final String IRONSOURCE = "{\"channel\":\"ironsource\",\"appId\":\"app-ironsource\",\"AD\":[\"DefaultInterstitial\"],\"Video\":[\"DefaultRewardedVideo\"]}";

    @Before
    public void setUp() {
        AppConfig.setContext(Robolectric.buildActivity(BaseActivity.class).setup().get());
        AdColony.rewardedZones.put("vz-video", true);
        InMobiInterstitial.rewardedPlacements.put(1002L, true);
        // 100 percent viewed counts as a finished video. The skip test lowers it to 60.
        AppLovinIncentivizedInterstitial.percentViewed = 100;
    }

    /** Hands over the ad config as the remote config does and lets the loads arrive. */
    static void configure(String channels) {
        ConfigParser.onGotAdConfig("[" + channels + "]", true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One request through PushAPI, which must be answered once: "result:message". */
    static String show(int code) {
        final List<String> answers = new ArrayList<>();
        PushAPI.showScreenOrVideoAd(code, new PushReqResult() {
            @Override
            public void onResult(int result, int code, String message) {
                answers.add(result + ":" + message);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Zero answers or two answers both fail here, not only a wrong value.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    /** An interstitial and a video play through, and again once the used ads are reloaded. */
    private static void assertPlays(String channel) {
        configure(channel);
        // The second round needs each used ad to be reloaded after it closes.
        for (int i = 0; i < 2; i++) {
            assertEquals("1:", show(1));
            assertEquals("1:", show(-1));
        }
    }

    @Test
    public void adcolonyPlaysInterstitialAndVideo() {
        assertPlays(ADCOLONY);
    }

    @Test
    public void applovinPlaysInterstitialAndVideoWithKeyFromManifest() {
        assertPlays(APPLOVIN);
    }

    /** The first AD unit, "placement", is no number: the ad comes from 1001 after it. */
    @Test
    public void inmobiPlaysInterstitialAndVideo() {
        assertPlays(INMOBI);
    }

    @Test
    public void ironsourcePlaysInterstitialAndVideo() {
        assertPlays(IRONSOURCE);
    }

    @Test
    public void videoTheNetworkReportsUnfinishedAnswersSkip() {
        configure(APPLOVIN);
        // With only 60 percent viewed, the video answers 0 with the message skip.
        AppLovinIncentivizedInterstitial.percentViewed = 60;
        assertEquals("0:skip", show(-1));
        // Reconfiguring switches to AdColony. Its zone is then marked unrewarded, which also
        // answers skip.
        configure(ADCOLONY);
        AdColony.rewardedZones.put("vz-video", false);
        assertEquals("0:skip", show(-1));
    }

    @Test
    public void inmobiUnitIdThatIsNoNumberGetsNoAd() {
        configure(INMOBI);
        // The second config leaves only the non-numeric unit, so no InMobi interstitial can load
        // and the request answers no ad ready.
        ConfigParser.onGotAdConfig("[{\"channel\":\"inmobi\",\"AD\":[\"placement\"]}]", false);
        assertEquals("0:no ad ready", show(1));
    }
}
