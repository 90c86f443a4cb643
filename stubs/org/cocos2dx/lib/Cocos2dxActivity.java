// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the game's host activity): only the members
// this project calls. There is no GL thread here, so runOnGLThread posts to the main looper. The
// SDK's test screen (BaseActivity's buttons) stands where the game's scene would be drawn.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.daldelia.sdk.gp.BaseActivity;

public class Cocos2dxActivity extends BaseActivity {
    private static Cocos2dxActivity sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** The Cocos2dxActivity created last, or null before one is created. */
    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
