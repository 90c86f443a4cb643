// Stand-in for the cocos2d-x engine's Cocos2dxJavascriptJavaBridge (Java to the game's JS engine):
// there is no JS engine here, so evalString only logs the script it would run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.d(TAG, "evalString " + value);
        return 0;
    }
}
