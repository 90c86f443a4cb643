// Stand-in for the Facebook SDK's AccessToken: only the members this project calls. A successful
// login sets the current token.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final Date expirationTime;

    public AccessToken(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expirationTime);
    }
}
