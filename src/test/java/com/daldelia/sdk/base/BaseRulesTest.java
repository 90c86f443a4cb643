/*
 * Checks the base SDK's rules through its static state. setUp registers two TestChannels in
 * BaseChannel.mChannels and parses a config listing admob then vungle. Each test drives PushAPI or
 * the channels' callbacks, then checks what record was answered, what each channel showed, or what
 * PushPoolManager allows. Because the channel map and the showing flag are static, setUp
 * re-registers both channels before every test.
 */
package com.daldelia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The base's rules: pool order, checkCanLoadUnit, a request answered once, event matching. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
    /** A channel whose units are ready as the test says; it records what it is asked to show. */
    static class TestChannel extends BaseChannel {
        /**
         * The type reported by getChannel; setUp registers each instance under this same type.
         */
        final ChannelType type;
        /**
         * Read by isReady; tests set it to false so the pool passes over this channel.
         */
        boolean ready = true;
        /**
         * Unit id of each item passed to showVideo, in call order.
         */
        final List<String> shown = new ArrayList<>();

        TestChannel(ChannelType type) {
            this.type = type;
        }

        @Override
        public void showVideo(int code, PushItem item) {
            // Keeps the base class's own handling of a show before recording the unit.
            super.showVideo(code, item);
            shown.add(item.mUnitId);
        }

        @Override
        public void reloadAd(PushType type, String unitId) {
        }

        @Override
        public ChannelType getChannel() {
            return type;
        }

        @Override
        public boolean hasAdType(PushType type) {
            return true;
        }

        @Override
        public boolean validateParam(PushType type) {
            return true;
        }

        @Override
        public boolean isReady(PushItem item) {
            return ready;
        }
    }

    private final TestChannel first = new TestChannel(ChannelType.admob);
    private final TestChannel second = new TestChannel(ChannelType.vungle);
    /**
     * Each answer given to record, as "result,code,message", in arrival order.
     */
    private final List<String> answers = new ArrayList<>();
    private final PushReqResult record = new PushReqResult() {
        @Override
        public void onResult(int result, int code, String message) {
            answers.add(result + "," + code + "," + message);
        }
    };

    @Before
    public void setUp() {
        // Gives AppConfig a Robolectric activity as its context before any config is parsed.
        AppConfig.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        BaseChannel.mChannels.put(ChannelType.admob, first);
        BaseChannel.mChannels.put(ChannelType.vungle, second);
        // admob has video v1; vungle has video v2 and AD unit i2. This order is the pool order the
        // first test checks.
        ConfigParser.onGotAdConfig("[{\"channel\":\"admob\",\"appId\":\"a\",\"Video\":[\"v1\"]},"
                + "{\"channel\":\"vungle\",\"appId\":\"b\",\"Video\":[\"v2\"],\"AD\":[\"i2\"]}]", false);
    }

    @Test
    public void poolOfferedInConfigOrderAndUnitsCheckedAgainstIt() {
        // Both channels are ready, so admob, first in config order, shows v1. Once admob is
        // unready, the next call falls through to vungle's v2.
        PushAPI.showScreenOrVideoAd(-1, record);
        first.ready = false;
        PushAPI.showScreenOrVideoAd(-2, record);
        assertEquals("[v1]", first.shown.toString());
        assertEquals("[v2]", second.shown.toString());
        // A unit passes only when channel, type and id all match the config: i2 is an AD unit
        // under vungle only, and v1 is a Video unit under admob only.
        assertTrue(PushPoolManager.checkCanLoadUnit(ChannelType.vungle, PushType.AD, "i2"));
        assertFalse(PushPoolManager.checkCanLoadUnit(ChannelType.admob, PushType.AD, "i2"));
        assertFalse(PushPoolManager.checkCanLoadUnit(ChannelType.vungle, PushType.Video, "v1"));
    }

    @Test
    public void requestAnsweredOnceByItsChannelAndType() {
        PushAPI.showScreenOrVideoAd(-1, record);
        // Showing sets the static flag, and it stays set until the request is answered.
        assertTrue(BaseChannel.hasVideoOrAdViewShowing);
        // Callbacks from the other channel (vungle) or of the other type (AD) are ignored, so
        // nothing is answered yet.
        second.onAdCompletion(PushType.Video, "v2");
        first.onAdCompletion(PushType.AD, "v1");
        assertEquals(0, answers.size());
        // Unit ids are not matched: networks report them differently.
        first.onAdCompletion(PushType.Video, "some error text");
        // The completion above already answered, so this skip and close add no second answer.
        first.onAdSkip("v1");
        first.onAdClose(PushType.Video, "v1");
        // One answer: result 1, the request's own code -1 and an empty message.
        assertEquals("[1,-1,]", answers.toString());
        assertFalse(BaseChannel.hasVideoOrAdViewShowing);
    }

    @Test
    public void failuresAnswerZeroWithTheReasonAndClearTheShowingFlag() {
        PushAPI.showScreenOrVideoAd(-1, record);
        // A play error answers 0 with its reason text and clears the showing flag.
        first.onAdPlayError(PushType.Video, "", "VIDEO_PLAYER_ERROR");
        assertFalse(BaseChannel.hasVideoOrAdViewShowing);
        PushAPI.showScreenOrVideoAd(-1, record);
        // A cache error answers 0 with the message "cache error".
        first.onCacheError(PushType.Video, new PushItem(ChannelType.admob, PushType.Video, "v1"));
        // With a null callback, the no-fill that follows adds nothing to answers.
        PushAPI.showScreenOrVideoAd(-1, null);
        first.onAdNoFill(PushType.Video, "v1");
        first.ready = false;
        second.ready = false;
        // With no channel ready, the request is answered at once with 0, its own code 1 and "no ad
        // ready".
        PushAPI.showScreenOrVideoAd(1, record);
        assertEquals("[0,-1,VIDEO_PLAYER_ERROR, 0,-1,cache error, 0,1,no ad ready]", answers.toString());
    }

    @Test
    public void badConfigChangesNothing() {
        // An array holding a non-object element (7) is rejected whole, so the valid admob entry
        // with v9 is not applied. Text that is not JSON is rejected too.
        ConfigParser.onGotAdConfig("[{\"channel\":\"admob\",\"appId\":\"x\",\"Video\":[\"v9\"]}, 7]", false);
        ConfigParser.onGotAdConfig("not json", false);
        // The setUp config still stands: v1 loads, v9 does not, and admob keeps appId "a".
        assertTrue(PushPoolManager.checkCanLoadUnit(ChannelType.admob, PushType.Video, "v1"));
        assertFalse(PushPoolManager.checkCanLoadUnit(ChannelType.admob, PushType.Video, "v9"));
        assertEquals("a", first.getAppId());
    }

    @Test
    public void gameConfigReadsInnerConfigFirstAndStartsAreCounted() {
        // Before any inner config arrives, the key resolves from a local source rather than from
        // the caller's default.
        assertEquals("sample-google-play-license-key", PushDataControl.readGameConfig("googlePayId", ""));
        ConfigParser.onGotInnerAdConfig("{\"googlePayId\":\"remote\"}");
        // Malformed inner config is ignored, so the remote value set just before survives.
        ConfigParser.onGotInnerAdConfig("{broken");
        assertEquals("remote", PushDataControl.readGameConfig("googlePayId", ""));
        // A key found in no source returns the caller's default.
        assertEquals("none", PushDataControl.readGameConfig("absent", "none"));
        final List<String> events = new ArrayList<>();
        // Only sendKeyEvent records anything; the other log hooks do nothing.
        com.daldelia.sdk.base.log.LogManager.setLogger(new com.daldelia.sdk.base.log.LogBase() {
            public void onStartLoadLog(ChannelType product, PushType pushType) {}
            public void onLoadResultLog(PushItem data, boolean result, String error) {}
            public void onAdPlayStartLog(int type, PushItem data) {}
            public void onAdPlayResultLog(int type, PushItem data, String info) {}
            public void onClickPlayVideoAdLog(int type) {}
            public void sendKeyEvent(String eventName, String eventValue) {
                events.add(eventName + "=" + eventValue);
            }
        });
        // Each call raises the start count and reports it as game_times, 1 and then 2.
        PushDataControl.addGameTimes();
        PushDataControl.addGameTimes();
        assertEquals("[game_times=1, game_times=2]", events.toString());
    }
}
