// Stand-in for the InMobi SDK (an ad service): only the members this project calls.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    /**
     * Nothing is set up here; the real init configures the SDK for the account and consent.
     */
    public static void init(Context context, String accountId, JSONObject consent) {
    }
}
