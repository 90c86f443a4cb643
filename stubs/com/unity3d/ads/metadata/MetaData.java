// Stand-in for the Unity Ads SDK (an ad service): only the members this project calls.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    /**
     * Stores nothing, unlike the SDK.
     */
    public void commit() {
    }
}
