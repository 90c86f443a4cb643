// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo: only the members this project calls.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
