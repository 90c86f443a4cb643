// Stand-in for Google Play's billing service (the Play Store's side of IInAppBillingService): it
// answers unpaid. Billing is supported, nothing is owned and every buy is cancelled; SKU details
// come from the catalogue a run or test fills. Only a test's own call to markOwned owns something,
// and consuming it removes it.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** SKU details as the store keeps them: JSON objects with productId, type, price, title, ... */
    public static final List<String> catalogue = new ArrayList<String>();
    /** Owned items: {item type, sku, purchase data JSON}; the purchase token is "token." + sku. */
    private static final List<String[]> owned = new ArrayList<String[]>();

    /** A test's own call: the store answers sku of itemType ("inapp" or "subs") as bought. */
    public static synchronized void markOwned(String itemType, String sku) {
        owned.add(new String[]{itemType, sku, "{\"orderId\":\"order." + sku + "\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":0,\"purchaseState\":0,\"purchaseToken\":\"token." + sku + "\"}"});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always OK here, whatever version or type; Play can answer unsupported.
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        synchronized (InAppBillingService.class) {
            for (String json : catalogue) {
                JSONObject item = parse(json);
                if (type.equals(item.optString("type")) && skus.contains(item.optString("productId"))) {
                    details.add(json);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // Always cancelled with no BUY_INTENT; Play answers OK with a purchase screen.
        answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned) {
            if (type.equals(purchase[0])) {
                skus.add(purchase[1]);
                data.add(purchase[2]);
                // Empty signature; Play signs each purchase's data.
                signatures.add("");
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String[] purchase : owned) {
            if (("token." + purchase[1]).equals(purchaseToken)) {
                owned.remove(purchase);
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
