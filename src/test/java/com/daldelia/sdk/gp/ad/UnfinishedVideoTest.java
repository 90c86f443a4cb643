/*
 * Uses the AdChannelJobTest helpers. show there collects every answer without counting them. The
 * tests check that a video the network reports as unfinished is not answered as completed. For
 * Mintegral and Vungle the answer is 0 skip. A Vungle interstitial still answers 1 even when not
 * completed. For IronSource and InMobi, an unrewarded video gets no answer at all.
 */
package com.daldelia.sdk.gp.ad;

import static com.daldelia.sdk.gp.ad.AdChannelJobTest.idle;
import static com.daldelia.sdk.gp.ad.AdChannelJobTest.show;
import static com.daldelia.sdk.gp.ad.AdChannelJobTest.start;
import static org.junit.Assert.assertEquals;

import com.inmobi.ads.InMobiInterstitial;
import com.ironsource.mediationsdk.IronSource;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnfinishedVideoTest {
    @Test
    public void videoClosedUnfinishedAnswersSkipButAVungleInterstitialStillCounts() {
        start("[{\"channel\":\"mobvista\",\"appId\":\"1001\",\"appKey\":\"key\",\"Video\":[\"reward\"]}]");
        idle();
        MTGRewardVideoHandler.completeView = false;
        assertEquals("[0 skip]", show(-1));

        start("[{\"channel\":\"vungle\",\"appId\":\"1002\",\"AD\":[\"inter\"],\"Video\":[\"reward\"]}]");
        idle();
        // Vungle.completed is false for both requests below. The video answers skip, but the
        // interstitial still counts as played.
        Vungle.completed = false;
        assertEquals("[0 skip]", show(-1));
        assertEquals("[1 ]", show(1));
    }

    @Test
    public void ironsourceAndInmobiVideosClosedUnrewardedAreNotAnsweredAsCompleted() {
        start("[" + AdNetworkJobsTest.IRONSOURCE + "]");
        idle();
        IronSource.completed = false;
        // An empty list means the request got no answer at all.
        assertEquals("[]", show(-1));

        start("[" + AdNetworkJobsTest.INMOBI + "]");
        idle();
        InMobiInterstitial.rewardedPlacements.put(1002L, false);
        assertEquals("[]", show(-1));
    }
}
