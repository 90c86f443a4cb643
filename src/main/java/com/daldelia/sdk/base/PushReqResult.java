package com.daldelia.sdk.base;

/**
 * The answer to one ad request: result 1 when the ad played through (a banner: put on screen),
 * 0 when not; code is the code the request passed; message is "" or why not.
 */
public interface PushReqResult {
    /**
     * Called at most once for each shown request. A request replaced before it is answered is
     * never called.
     */
    void onResult(int result, int code, String message);
}
