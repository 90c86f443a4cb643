package com.daldelia.sdk.gp.ad;

import static com.daldelia.sdk.gp.ad.AdNetworkJobsTest.configure;
import static com.daldelia.sdk.gp.ad.AdNetworkJobsTest.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.gp.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Channels set up without what validateParam needs (a fresh JVM: no channel has started). */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkUnusedTest {
    @Test
    public void channelWithoutAppIdOrApplovinKeyIsUnused() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppConfig.setContext(activity);
        // Removing the AppLovin key from the manifest metadata leaves AppLovin without its key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("applovin.sdk.key");
        // IronSource's init would take the app key, but its validateParam asks for the app id.
        configure((AdNetworkJobsTest.ADCOLONY + "," + AdNetworkJobsTest.APPLOVIN + "," + AdNetworkJobsTest.INMOBI
                + "," + AdNetworkJobsTest.IRONSOURCE).replace("appId", "appKey"));
        // None of the four channels started, so both kinds of request find nothing ready.
        assertEquals("0:no ad ready", show(1));
        assertEquals("0:no ad ready", show(-1));
    }
}
