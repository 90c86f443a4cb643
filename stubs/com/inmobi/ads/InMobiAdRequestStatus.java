// Stand-in for the InMobi SDK (an ad service): only the members this project calls.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private String message;

    /**
     * Always null here, as nothing sets it; a real status carries the failure's message.
     */
    public String getMessage() {
        return message;
    }
}
