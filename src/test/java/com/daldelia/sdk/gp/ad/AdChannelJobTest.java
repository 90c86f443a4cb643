package com.daldelia.sdk.gp.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.ConfigParser;
import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.gp.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** MoPub, Mintegral and Vungle set up from ad_config and asked for ads through PushAPI. */
@RunWith(RobolectricTestRunner.class)
public class AdChannelJobTest {
    static void start(String adConfig) {
        AppConfig.setContext(Robolectric.buildActivity(BaseActivity.class).setup().get());
        ConfigParser.onGotAdConfig(adConfig, true);
    }

    /** Runs the main looper's work, delayed work included (MoPub hands its init on after 0.5 s). */
    static void idle() {
        // One second covers MoPub's 0.5 s delayed init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The answers one request gets. */
    static String show(int code) {
        // Every answer is collected, so a request answered twice or never shows up in the string.
        final List<String> answers = new ArrayList<>();
        PushAPI.showScreenOrVideoAd(code, (result, requestCode, message) -> answers.add(result + " " + message));
        idle();
        return answers.toString();
    }

    @Test
    public void moPubPlaysAnInterstitialAndAVideoOnceItsInitFinishes() {
        start("[{\"channel\":\"mopub\",\"AD\":[\"inter\"],\"Video\":[\"reward\"]}]");
        // This request comes before MoPub's init has been handed on, so nothing is ready. Its idle
        // lets the init and the loads finish.
        assertEquals("[0 no ad ready]", show(1));
        assertEquals("[1 ]", show(1));
        assertEquals("[1 ]", show(-1));
    }

    @Test
    public void mintegralPlaysAnInterstitialAndAVideo() {
        start("[{\"channel\":\"mobvista\",\"appId\":\"1001\",\"appKey\":\"key\",\"AD\":[\"inter\"],\"Video\":[\"reward\"]}]");
        // Lets Mintegral's init and loads finish before the first request.
        idle();
        assertEquals("[1 ]", show(1));
        assertEquals("[1 ]", show(-1));
    }

    @Test
    public void vunglePlaysAnInterstitialAndAVideoOnceItsInitSucceeds() {
        // The loads are asked for before the init succeeds, and replayed when it does.
        start("[{\"channel\":\"vungle\",\"appId\":\"1002\",\"AD\":[\"inter\"],\"Video\":[\"reward\"]}]");
        // The first video request fails because the init has not yet succeeded. Its idle lets the
        // init succeed and replay the loads.
        assertEquals("[0 no ad ready]", show(-1));
        assertEquals("[1 ]", show(1));
        assertEquals("[1 ]", show(-1));
    }
}
