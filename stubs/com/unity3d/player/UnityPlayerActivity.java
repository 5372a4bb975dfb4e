// Stand-in for the game engine's player activity, which is not served. It only shows a plain
// empty view where the engine's player would show the game.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity shows its UnityPlayer view here instead.
        setContentView(new FrameLayout(this));
    }
}
