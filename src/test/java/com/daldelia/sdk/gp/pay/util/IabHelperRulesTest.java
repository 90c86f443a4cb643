/*
 * Checks IabHelper's handling of purchase results and inventory answers against Store, a billing
 * service whose buy bundle carries only a PendingIntent and whose purchases bundle is empty. setUp
 * binds Store through PaymentJobTest.bindPlayBilling, creates the helper and idles the main looper
 * so its setup completes. The test class is both the setup and the purchase listener, and it
 * collects purchase outcomes into results. A flow must be launched before handleActivityResult,
 * which takes a result only for the launched request code and only once.
 */
package com.daldelia.sdk.gp.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.gp.pay.PayBase;
import com.daldelia.sdk.gp.pay.Payment;
import com.daldelia.sdk.gp.pay.PaymentJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** IabHelper's rules, against a store that opens its purchase screen and lists owned items badly. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperRulesTest implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {
    private Activity activity;
    private IabHelper helper;
    private final List<IabResult> results = new ArrayList<IabResult>();

    /**
     * getBuyIntent gives a PendingIntent but no RESPONSE_CODE, and getPurchases gives no response
     * code and no lists.
     */
    static class Store extends InAppBillingService {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            // Android 12 and later require a mutability flag on a PendingIntent, so FLAG_IMMUTABLE
            // is set.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(AppConfig.getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // An empty bundle, which queryInventory is expected to reject with
            // IABHELPER_BAD_RESPONSE.
            return new Bundle();
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setContext(activity);
        PaymentJobTest.bindPlayBilling(new Store());
        helper = new IabHelper(activity, "key");
        helper.startSetup(this);
        // Lets the service connection and the helper's setup finish before a test launches a flow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void onIabSetupFinished(IabResult result) {
    }

    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        results.add(result);
        // The sku is carried as the message of a response-0 IabResult, whose message then reads
        // "gold_100 (response: 0)" as the expected strings show.
        if (info != null) results.add(new IabResult(0, info.getSku()));
    }

    private void buy() {
        helper.launchPurchaseFlow(activity, "gold_100", PayBase.REQUEST_BUY, this, "payload");
    }

    /**
     * Returns the first response code, plus the sku message when a purchase came back, for example
     * "0 gold_100 (response: 0)".
     */
    private String answer(int resultCode, Intent data) {
        results.clear();
        buy();
        assertTrue(helper.handleActivityResult(PayBase.REQUEST_BUY, resultCode, data));
        return results.get(0).getResponse() + (results.size() > 1 ? " " + results.get(1).getMessage() : "");
    }

    @Test
    public void handleActivityResultHandsThePurchaseResultToIabHelper() {
        final List<Object> answers = new ArrayList<Object>();
        // Before initPay there is no helper to take the result, so it is refused.
        assertFalse(Payment.HandleActivityResult(PayBase.REQUEST_BUY, Activity.RESULT_CANCELED, null));
        Payment.initPay(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Payment.Buy("gold_100", false, new _Callback() {
            public void OnResult(Object obj) {
                answers.add(obj);
            }
        });
        // The cancel goes to the pending Buy flow, which answers its callback with false.
        assertTrue(Payment.HandleActivityResult(PayBase.REQUEST_BUY, Activity.RESULT_CANCELED, null));
        // The flow was already taken, so a repeat result is refused.
        assertFalse(Payment.HandleActivityResult(PayBase.REQUEST_BUY, Activity.RESULT_CANCELED, null));
        assertEquals("[false]", answers.toString());
    }

    @Test
    public void purchaseResultIsTakenOnceForItsRequestCodeAndCancelledFails() {
        results.clear();
        buy();
        // A result for another request code is not taken and reaches no listener.
        assertFalse(helper.handleActivityResult(PayBase.REQUEST_BUY + 1, Activity.RESULT_CANCELED, null));
        assertTrue(results.isEmpty());
        assertTrue(helper.handleActivityResult(PayBase.REQUEST_BUY, Activity.RESULT_CANCELED, null));
        // After the result is taken, even an OK result is refused, and results still holds one
        // entry.
        assertFalse(helper.handleActivityResult(PayBase.REQUEST_BUY, Activity.RESULT_OK, new Intent()));
        assertEquals(1, results.size());
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, results.get(0).getResponse());
    }

    @Test
    public void badResponsesFail() {
        String data = "{\"productId\":\"gold_100\",\"purchaseState\":0,\"purchaseToken\":\"t\"}";
        // Null data gives -1002.
        assertEquals("-1002", answer(Activity.RESULT_OK, null));
        // A String "0" code is not taken as a response code: -1002, even with valid purchase data.
        assertEquals("-1002", answer(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", "0").putExtra("INAPP_PURCHASE_DATA", data)));
        // An int 0 code without INAPP_PURCHASE_DATA gives -1008.
        assertEquals("-1008", answer(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)));
        // Data "{}" with no code gives -1002.
        assertEquals("-1002", answer(Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}")));
        // A long code of 6 is passed through as response 6.
        assertEquals("6", answer(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6L)));
        assertEquals("0 gold_100 (response: 0)", answer(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0L).putExtra("INAPP_PURCHASE_DATA", data)));

        try {
            // Store's empty purchases bundle makes queryInventory throw.
            helper.queryInventory(false, null, null);
            fail();
        } catch (IabException e) {
            assertEquals(IabHelper.IABHELPER_BAD_RESPONSE, e.getResult().getResponse());
        }
    }
}
