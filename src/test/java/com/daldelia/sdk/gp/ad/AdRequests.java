package com.daldelia.sdk.gp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.BannerManager;
import com.daldelia.sdk.base.ConfigParser;
import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base.PushReqResult;
import com.daldelia.sdk.gp.BaseActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game's side of the ad tests: the SDK set up from an ad_config, and requests through PushAPI. */
class AdRequests implements PushReqResult {
    private final List<String> answers = new ArrayList<>();

    @Override
    public void onResult(int result, int code, String message) {
        // For example, "1:-1:" is a video that played, and "0:1:no ad ready" is a failed
        // interstitial.
        answers.add(result + ":" + code + ":" + message);
    }

    /** An ad_config entry with one unit of each type, named prefix-AD, prefix-Video, ... */
    static String entry(String channel, String appId, String prefix) {
        // A null appId leaves the key out, as in an admob entry with no app id.
        return "{\"channel\":\"" + channel + "\"" + (appId == null ? "" : ",\"appId\":\"" + appId + "\"")
                + ",\"AD\":[\"" + prefix + "-AD\"],\"Video\":[\"" + prefix + "-Video\"],\"Banner\":[\""
                + prefix + "-Banner\"],\"Native\":[\"" + prefix + "-Native\"]}";
    }

    static Activity start(String adConfig, boolean facebookInstalled) {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The facebook channel is only used with the Facebook app installed. Without it, it stays
        // unused.
        if (facebookInstalled) {
            PackageInfo facebook = new PackageInfo();
            facebook.packageName = "com.facebook.katana";
            shadowOf(activity.getPackageManager()).installPackage(facebook);
        }
        // The context is set before the config is handed over, so the channels start on this
        // activity.
        AppConfig.setContext(activity);
        ConfigParser.onGotAdConfig(adConfig, true);
        idle();
        return activity;
    }

    /** Runs posted work, delayed work (up to 2 s) included. */
    static void idle() {
        // Two seconds covers the delayed steps of the channels' inits and loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The answers to one interstitial (code 1) or video (code -1) request. */
    static String screenOrVideo(int code) {
        // A fresh instance per request keeps each request's answers apart.
        AdRequests request = new AdRequests();
        PushAPI.showScreenOrVideoAd(code, request);
        idle();
        return request.answers.toString();
    }

    static String banner(boolean bottom) {
        AdRequests request = new AdRequests();
        PushAPI.showBanner(bottom, request);
        idle();
        return request.answers.toString();
    }

    /** A banner request at the bottom, then one at the top, each put on the activity's content. */
    static void assertBannersAtBottomAndTop(Activity activity, String unitId) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (boolean bottom : new boolean[]{true, false}) {
            // The banner answer carries code 1 for the bottom and 0 for the top.
            assertEquals("[1:" + (bottom ? 1 : 0) + ":]", banner(bottom));
            View view = BannerManager.getBannerView(unitId);
            // The banner is added straight to the content FrameLayout, with gravity choosing its
            // edge.
            assertSame(content, view.getParent());
            assertEquals(bottom ? Gravity.BOTTOM : Gravity.TOP, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        }
    }
}
