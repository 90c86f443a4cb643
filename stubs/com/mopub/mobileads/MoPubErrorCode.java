// Stand-in for the MoPub SDK (an ad service): only the members this project calls.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }
