/*
 * Robolectric tests of the game's launch and the PushAPI calls it makes available. Each test
 * starts PushEnter with the remote config read from a local JSON file and no Facebook token. It
 * then drives a PushAPI or Payment call and checks the answer through the shared callback, the
 * activities started, or the SDK's log lines. idle() drains the main looper so posted work and
 * callbacks run before the assertions. answerScreen stands in for the user on whichever screen was
 * started for a result.
 */
package com.daldelia.sdk.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base.PushDataControl;
import com.daldelia.sdk.base.PushReqResult;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.gp.pay.Payment;
import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game's start: PushEnter launched with stubs/remote_config.json as the remote config server. */
@RunWith(RobolectricTestRunner.class)
public class PushEnterJobTest {
    private ActivityController<PushEnter> controller;
    private PushEnter activity;
    /**
     * Holds the last value given to the shared callback. Tests set it back to null so a fresh
     * answer can be told from an earlier one.
     */
    private Object answer;
    private final _Callback callback = new _Callback() {
        @Override
        public void OnResult(Object data) {
            answer = data;
        }
    };

    @Before
    public void setUp() {
        // Set before the activity is built so the launch finds the local config in place.
        System.setProperty("firebase.remote.config", "stubs/remote_config.json");
        // Clearing the token makes every test start logged out, so the first Facebook login or
        // share opens a login screen.
        AccessToken.setCurrentAccessToken(null);
        controller = Robolectric.buildActivity(PushEnter.class).setup();
        activity = controller.get();
        idle();
        // Activities started during the launch are dropped, so getNextStartedActivity later
        // returns only what the test itself caused.
        shadowOf(activity).clearNextStartedActivities();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity started for a result and delivers resultCode to it with no data
     * intent. It then idles so the SDK's callback runs. The started entry is returned so the
     * caller can read its intent. It fails with a NullPointerException if no such screen was
     * started.
     */
    private IntentForResult answerScreen(int resultCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
        idle();
        return started;
    }

    @Test
    public void fetchedConfigSetsUpChannelsAndInnerConfig() {
        // A one-element array lets the anonymous listener write the result. The -1 start value
        // shows when no answer came at all.
        final int[] result = {-1};
        PushAPI.showScreenOrVideoAd(-1, new PushReqResult() {
            @Override
            public void onResult(int played, int code, String message) {
                result[0] = played;
            }
        });
        idle();
        assertEquals(1, result[0]);
        // This value comes from the inner game config that the fetched remote config carries.
        assertEquals("50", PushDataControl.readGameConfig("share_reward", ""));
    }

    @Test
    public void paramGettersAnswerRemoteValuesElseDefaults() {
        assertEquals("Welcome back!", PushAPI.getParamS("welcome_text", "hi"));
        assertTrue(PushAPI.getParamB("daily_bonus_on", false));
        assertEquals(120, PushAPI.getParamL("daily_bonus", 0));
        assertEquals(1.5, PushAPI.getParamD("bonus_rate", 0), 0);
        // event_banner answers the default both as a string here and as a double at the end, just
        // as an absent key does.
        assertEquals("hi", PushAPI.getParamS("event_banner", "hi"));
        assertEquals("hi", PushAPI.getParamS("absent", "hi"));
        assertTrue(PushAPI.getParamB("absent", true));
        assertEquals(7, PushAPI.getParamL("absent", 7));
        assertEquals(2.5, PushAPI.getParamD("event_banner", 2.5), 0);
    }

    @Test
    public void fbLoginAnswersScreenResultAndLiveTokenAtOnce() {
        PushAPI.doFBLogin(callback);
        // The first login is cancelled on its screen and answers false. The second is accepted and
        // answers true, which leaves a live token.
        answerScreen(Activity.RESULT_CANCELED);
        assertEquals(false, answer);
        PushAPI.doFBLogin(callback);
        answerScreen(Activity.RESULT_OK);
        assertEquals(true, answer);
        answer = null;
        // With that token in place, the login answers true at once without opening a screen. The
        // assertNull below checks that no screen was opened.
        PushAPI.doFBLogin(callback);
        assertEquals(true, answer);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shareToFBAnswersIncludingFirstShareNeedingLogin() {
        // An empty path shares a store link. The first screen answered is the login, because setUp
        // cleared the token. The second is the share screen, whose content extra carries the link.
        PushAPI.shareToFB("", callback);
        answerScreen(Activity.RESULT_OK);
        String link = answerScreen(Activity.RESULT_OK).intent.getStringExtra("content");
        assertEquals(true, answer);
        assertTrue(link, link.contains("play.google.com/store/apps/details?id=com.daldelia.sdk.gp&referrer"));
        answer = null;
        PushAPI.shareToFB("/sdcard/shot.png", callback);
        // A non-empty path is shared as a photo, and its path is given as a file URI.
        assertEquals("photos [file:///sdcard/shot.png]", answerScreen(Activity.RESULT_OK).intent.getStringExtra("content"));
        assertEquals(true, answer);
    }

    @Test
    public void jumpToFBPageOpensFacebookAppOnlyWhenInstalled() {
        PushAPI.jumpToFBPage("fb://page/123");
        // The Facebook app is not installed yet, so nothing is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once the package is known to the package manager, the same call opens an intent aimed at
        // that package with the page URL as its data.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        PushAPI.jumpToFBPage("fb://page/123");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", opened.getPackage());
        assertEquals("fb://page/123", opened.getDataString());
    }

    /** The SDK's log lines that start with one of the prefixes, in order. */
    public static List<String> logged(String... prefixes) {
        List<String> lines = new ArrayList<>();
        // Only lines under the DaldeliaSDK tag are read. The break adds a line once even when it
        // matches several prefixes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DaldeliaSDK")) {
            for (String prefix : prefixes) {
                if (item.msg.startsWith(prefix)) {
                    lines.add(item.msg);
                    break;
                }
            }
        }
        return lines;
    }

    @Test
    public void homeThenResumeShowsInterstitialUnlessOneIsShowing() {
        ShadowLog.clear();
        // In round 0 no ad is marked as showing, so returning from the home key plays an
        // interstitial. In round 1 the flag is set, so nothing plays. The log therefore holds
        // exactly one play-start line.
        for (int i = 0; i < 2; i++) {
            BaseChannel.hasVideoOrAdViewShowing = i == 1;
            controller.pause().stop();
            // The home key press is delivered as the close-system-dialogs broadcast with reason
            // homekey, between stop and restart.
            activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle();
            controller.restart().start().resume();
            idle();
        }
        assertEquals("[onAdPlayStartLog: 0 >> admob/AD/ca-app-pub-3940256099942544/1033173712]", logged("onAdPlayStartLog").toString());
        // The flag is static, so it is reset here to keep it from carrying into later tests.
        BaseChannel.hasVideoOrAdViewShowing = false;
    }

    @Test
    public void buyCocosReachesBridge() {
        ShadowLog.clear();
        Payment.BuyCocos("gold_100", false, "onBuy");
        idle();
        // The purchase answers false through the Cocos JavaScript bridge, calling the named
        // function onBuy. The call is checked through the bridge's log line.
        assertEquals("evalString cc.onBuy(\"false\")", ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg);
    }

    @Test
    public void keyEventReachesFirebaseAnalytics() {
        // No call is made here. The event was recorded during the launch in setUp.
        assertEquals("1", FirebaseAnalytics.loggedEvents.get("game_times").getString("action"));
    }
}
