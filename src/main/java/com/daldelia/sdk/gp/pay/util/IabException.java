/*
 * Exception carrying an IabResult built from its response code and message, so queryInventoryAsync
 * can hand the failure to its listener; the cause, when given, is the wrapped RemoteException or
 * JSONException.
 */
package com.daldelia.sdk.gp.pay.util;

/**
 * A billing call that failed, with its result.
 */
public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(int response, String message) {
        this(response, message, null);
    }

    public IabException(int response, String message, Exception cause) {
        super(message, cause);
        mResult = new IabResult(response, message);
    }

    public IabResult getResult() {
        return mResult;
    }
}
