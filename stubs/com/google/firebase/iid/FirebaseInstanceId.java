// Stand-in for Firebase Instance ID (FirebaseInstanceId): only the members this project calls.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    // Made once per process and kept: the token this install holds while it runs.
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; the real getToken may give null before a token is made.
     */
    public String getToken() {
        return token;
    }
}
