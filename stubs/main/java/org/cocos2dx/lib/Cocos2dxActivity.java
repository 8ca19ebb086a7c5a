// Stand-in for cocos2d-x's Cocos2dxActivity (engine not rebuilt here): a plain activity showing a placeholder screen.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cocos2d-x's activity instead loads the native game library and renders in a
        // Cocos2dxGLSurfaceView.
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));

        TextView label = new TextView(this);
        label.setText("Game engine stand-in");
        label.setTextColor(Color.LTGRAY);
        frame.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setContentView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
