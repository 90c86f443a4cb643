/*
 * Logs Firebase Analytics events on the main thread. Each event goes under the given name with one
 * "action" string parameter, through a single FirebaseAnalytics instance that is kept in a static
 * field and created once.
 */
package com.daldelia.sdk.gp.fcm;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.GlobalHandler;
import com.daldelia.sdk.base.log.Logger;

public class FirebaseAnalystics {

	private static FirebaseAnalytics Analytics;

	public static void init(Activity ctx) {
		if(Analytics!=null) return;
		Analytics = FirebaseAnalytics.getInstance(ctx);
	}
	public static void sendEvent(final String key,final String action){
		GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
			@Override
			public void run() {
				// If init was never called, the instance is created here from AppConfig's
				// activity. Doing this inside the main-thread runnable keeps creation and logging
				// in order.
				if(Analytics==null){
					init(AppConfig.getActivity());
				}
				Bundle bundle = new Bundle();
                bundle.putString("action", action);
                Analytics.logEvent(key, bundle);
				Logger.i("send firebase event: ["+ key + ", " + action +"]");
			}
		});
		
	}
}
