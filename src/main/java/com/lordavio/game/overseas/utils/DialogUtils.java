/*
 * Shows a short toast from a string resource id.
 */
package com.lordavio.game.overseas.utils;

import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

    public static void showToast(Context context, int resId) {
        // Uses Toast.makeText, which needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
