/*
 * Presses the test screen's buttons on a started PushEnter, with a remote config file path set as
 * a system property before launch. press clicks a child of content by index and then idles the
 * main looper, so posted ad and config callbacks run before toasts, logs or views are checked. As
 * these tests use them, index 0 is interstitial, 1 video, 2 and 3 banner bottom and top, and 4
 * exit.
 */
package com.daldelia.sdk.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.daldelia.sdk.base.BannerManager;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The test screen's buttons on PushEnter as started, with a remote config of Unity video and an AdMob banner. */
@RunWith(RobolectricTestRunner.class)
public class ButtonsJobTest {
    private PushEnter activity;

    @Before
    public void setUp() {
        // PushEnter reads this on start, so it must be set before buildActivity.
        System.setProperty("firebase.remote.config", "src/test/resources/buttons_remote_config.json");
        activity = Robolectric.buildActivity(PushEnter.class).setup().get();
        idle();
    }

    static void idle() {
        // Runs the main looper's tasks that are due now, so posted callbacks finish before
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(BaseActivity activity, int index) {
        activity.content.getChildAt(index).performClick();
        idle();
    }

    @Test
    public void videoButtonPlaysThroughUnityAndAgainOnceReady() {
        press(activity, 1);
        assertEquals("视频播放成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The second press succeeds too, so the video is ready again after the first play.
        press(activity, 1);
        assertEquals("视频播放成功", ShadowToast.getTextOfLatestToast());
    }

    /** Unity also has a "video" placement ready, but the remote config names "rewardedVideo". */
    @Test
    public void videoButtonPlaysTheConfiguredPlacement() {
        ShadowLog.clear();
        press(activity, 1);
        assertEquals("[[unity][Video] display [rewardedVideo]]", PushEnterJobTest.logged("[unity][Video] display").toString());
    }

    @Test
    public void interstitialButtonWithoutAdUnitFails() {
        press(activity, 0);
        // The config gives no interstitial unit, so the request is answered with "no ad ready".
        assertEquals("插屏播放失败:no ad ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skippedOrFailedVideoAnswersZeroOnce() {
        for (UnityAds.FinishState state : new UnityAds.FinishState[]{UnityAds.FinishState.SKIPPED, UnityAds.FinishState.ERROR}) {
            // Sets how the next Unity play finishes. It is put back to COMPLETED at the end so
            // later plays complete.
            UnityAds.finishState = state;
            ShadowToast.reset();
            press(activity, 1);
            // One toast per press shows the failure is answered once, with "skip" for a skip and
            // the state's name for an error.
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("视频播放失败:" + (state == UnityAds.FinishState.SKIPPED ? "skip" : "ERROR"), ShadowToast.getTextOfLatestToast());
        }
        UnityAds.finishState = UnityAds.FinishState.COMPLETED;
    }

    @Test
    public void bannerAtBottomThenTopAnswersBothAndEndsAtTop() {
        press(activity, 2);
        press(activity, 3);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Banner播放成功", ShadowToast.getTextOfLatestToast());
        // Looked up by its configured unit id; after both presses it sits in the activity's
        // content frame with TOP gravity.
        View banner = BannerManager.getBannerView("ca-app-pub-3940256099942544/6300978111");
        assertEquals(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void exitButtonFinishesGame() {
        press(activity, 4);
        assertTrue(activity.isFinishing());
    }
}
