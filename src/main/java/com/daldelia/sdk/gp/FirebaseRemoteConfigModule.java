/*
 * Fetches Firebase Remote Config at startup, activates the fetched values and passes the ad_config
 * and inner_push_config strings to ConfigParser. It then serves typed lookups that fall back to
 * caller defaults. init must run before the getters, because until then mFirebaseRemoteConfig is
 * null and every getter returns its default.
 */
package com.daldelia.sdk.gp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.ConfigParser;
import com.daldelia.sdk.base.log.Logger;

/*
firebase的远程配置，用了获取广告位
 */
public class FirebaseRemoteConfigModule {
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static void init() {
        Logger.i("RemoteConfig init");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(AppConfig.isDebugModel)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        Logger.i("RemoteConfig fetchConfig");
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0 so that
        // each fetch goes to the server.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The listener is scoped to the activity from AppConfig and is removed if that activity
        // stops before the fetch completes.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(AppConfig.getActivity(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Logger.i("RemoteConfig onComplete " + task.isSuccessful());
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            // ad_config is passed along with true, and inner_push_config is passed
                            // on its own. A failed fetch only logs the exception, and nothing
                            // reaches ConfigParser.
                            ConfigParser.onGotAdConfig(mFirebaseRemoteConfig.getString("ad_config"), true);
                            String inner_push_config = mFirebaseRemoteConfig.getString("inner_push_config");
                            ConfigParser.onGotInnerAdConfig(inner_push_config);

                        } else {
                            Logger.i("execption:" + task.getException());
                        }
                    }
                });

    }

    /**
     * A key counts as present only when its string value is non-empty. A key set to an empty
     * string, a null instance or a thrown exception all yield false.
     */
    private static boolean hasKey(String key) {
        try {
            if (mFirebaseRemoteConfig == null) {
                return false;
            }
            return !TextUtils.isEmpty(mFirebaseRemoteConfig.getString(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each getter returns defaultValue unless hasKey finds a non-empty string. For example,
     * getLong("x", 5) gives 5 when x is unset or empty, and the remote value otherwise.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        } else {
            if (mFirebaseRemoteConfig == null) {
                return defaultValue;
            } else {
                return mFirebaseRemoteConfig.getBoolean(key);
            }
        }
    }

    public static String getString(String key, String defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        } else {
            if (mFirebaseRemoteConfig == null) {
                return defaultValue;
            } else {
                return mFirebaseRemoteConfig.getString(key);
            }
        }
    }

    public static long getLong(String key, long defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        } else {
            if (mFirebaseRemoteConfig == null) {
                return defaultValue;
            } else {
                return mFirebaseRemoteConfig.getLong(key);
            }
        }
    }

    public static double getDouble(String key, double defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        } else {
            if (mFirebaseRemoteConfig == null) {
                return defaultValue;
            } else {
                return mFirebaseRemoteConfig.getDouble(key);
            }
        }
    }
}
