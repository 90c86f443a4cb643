// Stand-in for the game's own activity (org.cocos2dx.javascript.AppActivity), which extends the
// cocos2d-x engine's Cocos2dxActivity; this project calls nothing of its own on it.
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
