/*
 * Parses one purchase's JSON once, in the constructor, into final fields, and keeps the raw text
 * for getOriginalJson and toString.
 */
package com.daldelia.sdk.gp.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bought item, read from the purchase data JSON the store answers.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSku;
    private final int mPurchaseState;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // getString throws JSONException when productId is absent, so no Purchase is built without
        // a sku; the other fields use lenient opt reads.
        mSku = json.getString("productId");
        // A missing purchaseState reads as 0, which the getter's comment counts as bought.
        mPurchaseState = json.optInt("purchaseState");
        // A missing token reads as an empty string, not null.
        mToken = json.optString("purchaseToken");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    /** 0 bought, 1 cancelled, 2 refunded. */
    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
