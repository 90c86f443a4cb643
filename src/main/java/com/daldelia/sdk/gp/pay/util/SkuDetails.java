/*
 * Parses one product's store JSON in the constructor into read-only fields, with getters that only
 * return them.
 */
package com.daldelia.sdk.gp.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it, read from the SKU details JSON it answers.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        // productId is the only required field: getString throws JSONException when it is absent,
        // and the constructor passes that on.
        mSku = json.getString("productId");
        // The opt reads give an empty string for any missing text field and 0 for missing micros,
        // so no getter returns null.
        mPrice = json.optString("price");
        // Price in millionths of the currency unit: 1990000 means 1.99 in the currency of
        // price_currency_code.
        mPriceAmountMicros = json.optLong("price_amount_micros");
        mPriceCurrencyCode = json.optString("price_currency_code");
        mTitle = json.optString("title");
        mDescription = json.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
