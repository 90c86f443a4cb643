package com.daldelia.sdk.gp.pay.util;

/**
 * The outcome of a billing call: the store's response code (or one of IabHelper's own, below zero)
 * and a message for the log.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Appends the code to the message, so "timeout" with code 6 reads "timeout (response: 6)".
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        // Only the OK code counts as success, so IabHelper's own negative codes are failures.
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
