// Stand-in for the Mintegral SDK (an ad service): only the members this project calls.
// No ad is drawn: a preload is answered "loaded" on the main looper, and a show runs the callbacks
// an interstitial would (shown, then closed).
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;

    public MTGInterstitialHandler(Context context, Map<String, Object> parameters) {
    }

    public void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public void preload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialLoadSuccess();
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShowSuccess();
                listener.onInterstitialClosed();
            }
        });
    }
}
