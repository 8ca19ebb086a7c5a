// Stand-in for cocos2d-x's Cocos2dxJavascriptJavaBridge (engine not rebuilt here): records scripts instead of running them.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final String TAG = "Cocos2dxJsBridge";
    private static final List<String> SCRIPTS = new ArrayList<String>();

    private Cocos2dxJavascriptJavaBridge() {
    }

    /** Records the script; returns 0 as there is no engine to run it. */
    public static synchronized int evalString(String script) {
        SCRIPTS.add(script);
        Log.i(TAG, "evalString: " + script);
        return 0;
    }

    /** Scripts passed to evalString so far, oldest first. */
    public static synchronized List<String> scripts() {
        return Collections.unmodifiableList(new ArrayList<String>(SCRIPTS));
    }

    /**
     * scripts and clearScripts exist only here; cocos2d-x's bridge offers just the native
     * evalString.
     */
    public static synchronized void clearScripts() {
        SCRIPTS.clear();
    }
}
