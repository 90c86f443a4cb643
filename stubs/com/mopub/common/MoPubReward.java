// Stand-in for the MoPub SDK (an ad service): only the members this project calls.
package com.mopub.common;

public class MoPubReward {
}
