package com.daldelia.sdk.gp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.ConfigParser;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The test screen's buttons, with the SDK set up as PushEnter sets it up. */
@RunWith(RobolectricTestRunner.class)
public class UnityVideoJobTest {
    private BaseActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppConfig.setContext(activity);
        ConfigParser.onGotAdConfig("[{\"channel\":\"unity\",\"appId\":\"1234\",\"Video\":[\"rewardedVideo\"]}]", true);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(BaseActivity activity, int index) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ScrollView scroll = (ScrollView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        ((LinearLayout) scroll.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void videoButtonPlaysThroughUnityAndAgainOnceReady() {
        press(activity, 1);
        assertEquals("视频播放成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        press(activity, 1);
        assertEquals("视频播放成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialButtonWithoutAdUnitFails() {
        press(activity, 0);
        assertEquals("插屏播放失败:no ad ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skippedOrFailedVideoAnswersZeroOnce() {
        for (UnityAds.FinishState state : new UnityAds.FinishState[]{UnityAds.FinishState.SKIPPED, UnityAds.FinishState.ERROR}) {
            UnityAds.finishState = state;
            ShadowToast.reset();
            press(activity, 1);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("视频播放失败:" + (state == UnityAds.FinishState.SKIPPED ? "skip" : "ERROR"), ShadowToast.getTextOfLatestToast());
        }
        UnityAds.finishState = UnityAds.FinishState.COMPLETED;
    }
}
