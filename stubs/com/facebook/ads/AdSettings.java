// Stand-in for Facebook Audience Network (an ad service): only the members this project calls.
// No ad is drawn: a load is answered on the main looper, "loaded" unless nextLoadError is set.
package com.facebook.ads;

import android.content.Context;

import java.util.Collection;

public class AdSettings {
    /** The error the next load fails with (AdError.NO_FILL: no fill); null: it loads. Set by a test. */
    public static AdError nextLoadError;

    /**
     * Always false here, even after addTestDevices; Audience Network reports test mode for a
     * registered device.
     */
    public static boolean isTestMode(Context context) {
        return false;
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
    }

    public static void clearTestDevices() {
    }
}
