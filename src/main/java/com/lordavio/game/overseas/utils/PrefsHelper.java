/*
 * Wraps the app's private "JDD_PREFS" SharedPreferences as a lazily created singleton. It also has
 * static toast helpers.
 */
package com.lordavio.game.overseas.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lordavio.game.overseas.JddApplication;

public class PrefsHelper {
    private static final String PREFS_NAME = "JDD_PREFS";

    private static PrefsHelper instance;

    /**
     * Synchronized, so only one instance is ever created.
     */
    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Looked up on every call through JddApplication.mApplication, which must be set before
        // first use or this throws NullPointerException.
        return JddApplication.mApplication.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit() writes to disk synchronously on the caller's thread. Its boolean success result
        // is ignored.
        prefs().edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key has never been stored.
        return prefs().getString(key, defValue);
    }

    public static void showMessage(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
