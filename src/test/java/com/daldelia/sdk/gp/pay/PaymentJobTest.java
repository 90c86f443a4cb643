/*
 * Drives Payment's static billing calls against the InAppBillingService from this document, which
 * is bound through Robolectric's package-manager and application shadows. Each test first binds
 * the service, or leaves it unbound. It then calls initPay and idles the main looper so the
 * connection and any posted setup can run before the calls under test. Answers come back through
 * record into answers. await polls that list while idling the main looper, because some answers
 * are produced off the test thread.
 */
package com.daldelia.sdk.gp.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.ConfigParser;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.LogBase;
import com.daldelia.sdk.base.log.LogManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's billing calls, with Payment set up as PushEnter sets it up. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {
    private Cocos2dxActivity activity;
    /**
     * Callbacks may add here while await reads it on the test thread, so a copy-on-write list is
     * used.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<Object>();
    /**
     * Keeps every result in arrival order, so asserts can compare answers.toString(), for example
     * "[false]".
     */
    private final _Callback record = new _Callback() {
        @Override
        public void OnResult(Object obj) {
            answers.add(obj);
        }
    };

    /** The device's part: Google Play's billing service answers the Play billing intent. */
    public static void bindPlayBilling(IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        // The resolve info and the service binding are both keyed by this exact intent, an action
        // plus a package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        // A later bindService with the matching intent hands this binder to the caller's
        // connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName("com.android.vending", "InAppBillingService"), binder);
    }

    /** Idles the main looper until count answers came from the billing threads, then a little more. */
    static void await(List<?> answers, int count) throws InterruptedException {
        // At most 300 rounds of 10 ms each, roughly 3 s plus idling time, before the test fails.
        for (int i = 0; i < 300 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (answers.size() < count) fail("no answer");
        // The extra wait lets a surplus answer arrive, so a following assert such as "[false]"
        // would catch a duplicate.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // The first test reads the Cocos2dxJavascriptJavaBridge log tag that BuyCocos writes to.
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        AppConfig.setContext(activity);
        // catalogue is static, so entries left by an earlier test would otherwise appear in
        // getSkuDetails answers.
        InAppBillingService.catalogue.clear();
    }

    private void initPay() {
        Payment.initPay(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyAnswersFalseOnceAndBuyCocosCallsTheScript() throws Exception {
        bindPlayBilling(new InAppBillingService());
        initPay();
        // The bound service answers every getBuyIntent with response 1, user cancelled, so Buy's
        // only answer is false.
        Payment.Buy("gold_100", false, record);
        await(answers, 1);
        assertEquals("[false]", answers.toString());
        // The same cancelled result shows up as evalString cc.onBuy("false"), built from the
        // callback name "onBuy".
        Payment.BuyCocos("vip_month", true, "onBuy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("evalString cc.onBuy(\"false\")", ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg);
    }

    @Test
    public void getChargesDetailAnswersTheCatalogue() throws Exception {
        InAppBillingService.catalogue.add("{\"productId\":\"gold_100\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_amount_micros\":990000,"
                + "\"price_currency_code\":\"USD\",\"title\":\"Gold\",\"description\":\"100 gold\"}");
        bindPlayBilling(new InAppBillingService());
        initPay();
        // "unknown" is not in the catalogue, so only gold_100's details come back.
        Payment.GetChargesDetail("[\"gold_100\",\"unknown\"]", false, record);
        // This call is made second, but its empty-string answer is first in the expected list.
        Payment.GetChargesDetail("[]", false, record);
        await(answers, 2);
        // The inapp item is reported with is_sub 0, keyed by its product id.
        assertEquals("[, {\"gold_100\":{\"productId\":\"gold_100\",\"price_currency_code\":\"USD\",\"price\":\"$0.99\",\"is_sub\":0,"
                + "\"title\":\"Gold\",\"description\":\"100 gold\",\"price_amount_micros\":990000}}]", answers.toString());
    }

    @Test
    public void checkMulMonthValidateAnswersOnce() throws Exception {
        // Nothing is bound yet. The expected answers, in order, are false for this unbound check,
        // false for "[]", then true once bound.
        initPay();
        Payment.CheckMulMonthValidate("[\"vip_month\"]", record);
        await(answers, 1);
        Payment.CheckMulMonthValidate("[]", record);
        bindPlayBilling(new InAppBillingService());
        initPay();
        Payment.CheckMulMonthValidate("[\"vip_month\"]", record);
        await(answers, 3);
        assertEquals("[false, false, true]", answers.toString());
    }

    @Test
    public void ownedConsumableIsConsumedAtStartAndHandedOn() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<String>();
        LogManager.setLogger(new LogBase() {
            public void onStartLoadLog(ChannelType product, PushType pushType) {}
            public void onLoadResultLog(PushItem data, boolean result, String error) {}
            public void onAdPlayStartLog(int type, PushItem data) {}
            public void onAdPlayResultLog(int type, PushItem data, String info) {}
            public void onClickPlayVideoAdLog(int type) {}
            public void sendKeyEvent(String eventName, String eventValue) {
                events.add(eventName + " " + eventValue);
            }
        });
        // Owned before initPay, so the start-up query finds gold_100 with purchase token
        // "token.gold_100".
        InAppBillingService.markOwned("inapp", "gold_100");
        // The test expects gold_100, in the first array, to be consumed at start.
        Payment.setProducts(new String[]{"gold_100"}, new String[]{"vip_month"});
        bindPlayBilling(new InAppBillingService());
        initPay();
        await(events, 1);
        // The logger gets the key event "miss_order" with the sku as its value.
        assertEquals("[miss_order gold_100]", events.toString());
        // A new service instance reads the same static owned list, so an empty data list shows
        // consumePurchase removed gold_100.
        assertTrue(new InAppBillingService().getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void emptyGooglePayIdLeavesBillingOff() throws Exception {
        // With a blank googlePayId, initPay must not bind, and Buy answers false straight away,
        // which is why no await is needed.
        ConfigParser.onGotInnerAdConfig("{\"googlePayId\":\"\"}");
        bindPlayBilling(new InAppBillingService());
        initPay();
        Payment.Buy("gold_100", false, record);
        // Puts back an empty config so the blank id does not reach the tests that follow.
        ConfigParser.onGotInnerAdConfig("{}");
        assertEquals("[false]", answers.toString());
        // No bound connection shows that initPay never called bindService.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
