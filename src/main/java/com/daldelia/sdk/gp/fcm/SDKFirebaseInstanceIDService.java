package com.daldelia.sdk.gp.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.daldelia.sdk.base.log.Logger;

/**
 * Receives FCM token refreshes. The new token is only logged, because sendRegistrationToServer has
 * an empty body.
 */
public class SDKFirebaseInstanceIDService extends FirebaseInstanceIdService {

     @Override
     public void onTokenRefresh() {
         // Get updated InstanceID token.
         String refreshedToken = FirebaseInstanceId.getInstance().getToken();
         Logger.i("onTokenRefresh>>" + refreshedToken);

         sendRegistrationToServer(refreshedToken);
     }

    /**
     * Hook for passing the token on to a server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

    }
 }
