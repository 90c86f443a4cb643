// Stand-in for Firebase Analytics (FirebaseAnalytics): only the members this project calls. There is
// no analytics server: each event is kept, by name, for a run or test to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    /** The params last logged under each event name. */
    public static final Map<String, Bundle> loggedEvents = new HashMap<>();

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.put(name, params);
    }
}
