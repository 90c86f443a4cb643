// Stand-in for the Google consent library (AdMob's consent SDK): only the members this project calls.
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED, PERSONALIZED, UNKNOWN
}
