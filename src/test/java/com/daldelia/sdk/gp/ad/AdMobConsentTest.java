package com.daldelia.sdk.gp.ad;

import static org.junit.Assert.assertEquals;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's ad consent as the AdMob channel finds it when it starts (once per process, so alone here). */
@RunWith(RobolectricTestRunner.class)
public class AdMobConsentTest {
    @Test
    public void declinedPersonalizationIsKeptWhenTheChannelStarts() {
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        // Declined before the channel starts. Starting must not overwrite it.
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AdRequests.start("[" + AdRequests.entry("admob", "ca-app-pub-1~2", "admob") + "]", false);
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
    }
}
