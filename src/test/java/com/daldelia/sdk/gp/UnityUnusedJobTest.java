/*
 * Gives the Unity channel an ad config it cannot use and checks that a video request still fails.
 * The first config is JSON without its closing bracket. The second is complete but has an empty
 * appId. After each one, pressing button 1 shows the same video-failure toast. The toast is reset
 * in between, so the second check reads a new toast.
 */
package com.daldelia.sdk.gp;

import static org.junit.Assert.assertEquals;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.ConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityUnusedJobTest {
    @Test
    public void unreadableConfigOrEmptyAppIdLeavesUnityUnused() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppConfig.setContext(activity);
        ConfigParser.onGotAdConfig("[{\"channel\":\"unity\",\"appId\":\"1234\",\"Video\":[\"rewardedVideo\"]}", true);
        ButtonsJobTest.press(activity, 1);
        assertEquals("视频播放失败:no ad ready", ShadowToast.getTextOfLatestToast());
        ConfigParser.onGotAdConfig("[{\"channel\":\"unity\",\"appId\":\"\",\"Video\":[\"rewardedVideo\"]}]", true);
        ButtonsJobTest.idle();
        ShadowToast.reset();
        ButtonsJobTest.press(activity, 1);
        assertEquals("视频播放失败:no ad ready", ShadowToast.getTextOfLatestToast());
    }
}
