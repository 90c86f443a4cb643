/*
 * Starts PushEnter with the remote config property cleared, so no config can be fetched. It then
 * checks that no channel began loading and that the parameter getters return the caller's
 * defaults.
 */
package com.daldelia.sdk.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldelia.sdk.base.PushAPI;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** PushEnter started with no remote config server. */
@RunWith(RobolectricTestRunner.class)
public class FailedFetchJobTest {
    @Test
    public void failedFetchSetsUpNoChannelAndGettersAnswerDefaults() {
        // System properties are JVM-wide, and other tests in the same run set this one.
        System.clearProperty("firebase.remote.config");
        Robolectric.buildActivity(PushEnter.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Any onStartLoadLog line would mean a channel started loading an ad without config.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.startsWith("onStartLoadLog"));
        }
        assertFalse(UnityAds.isReady("rewardedVideo"));
        assertEquals("hi", PushAPI.getParamS("welcome_text", "hi"));
        assertEquals(7, PushAPI.getParamL("daily_bonus", 7));
    }
}
