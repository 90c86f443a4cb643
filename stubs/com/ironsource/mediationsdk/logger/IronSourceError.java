// Stand-in for the IronSource mediation SDK (an ad service): only the members this project calls.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private int errorCode;

    /**
     * Always 0 here, as nothing sets it; a real error carries its failure code.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
