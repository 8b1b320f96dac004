/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib, not served by any registry).
 * The engine and its renderer are not rebuilt: this activity only creates the game's
 * Cocos2dxGLSurfaceView and shows it as its content, so the Java layer has its GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
