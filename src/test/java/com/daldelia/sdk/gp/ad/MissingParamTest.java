/*
 * Gives Mintegral an entry without appKey and Vungle one without appId. Both an interstitial and a
 * video request then answer no ad ready. This shows that neither channel starts without its
 * required parameter.
 */
package com.daldelia.sdk.gp.ad;

import static com.daldelia.sdk.gp.ad.AdChannelJobTest.idle;
import static com.daldelia.sdk.gp.ad.AdChannelJobTest.show;
import static com.daldelia.sdk.gp.ad.AdChannelJobTest.start;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissingParamTest {
    @Test
    public void mintegralWithoutAppKeyAndVungleWithoutAppIdAreUnused() {
        start("[{\"channel\":\"mobvista\",\"appId\":\"1001\",\"AD\":[\"inter\"],\"Video\":[\"reward\"]},"
                + "{\"channel\":\"vungle\",\"AD\":[\"inter\"],\"Video\":[\"reward\"]}]");
        idle();
        assertEquals("[0 no ad ready]", show(1));
        assertEquals("[0 no ad ready]", show(-1));
    }
}
