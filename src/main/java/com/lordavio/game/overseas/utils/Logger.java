/*
 * Wraps android.util.Log with a single tag and a global on/off switch.
 */
package com.lordavio.game.overseas.utils;

import android.util.Log;

/**
 * Writes to logcat under AppConfig.TAG, and only while AppConfig.isDebug is true.
 */
public class Logger {

    public static void log(String msg) {
        // log maps to info level and trace to debug level. They are aliases only.
        info(msg);
    }

    public static void verbose(String msg) {
        // The flag is checked on every call, so nothing is written once AppConfig.isDebug is
        // false.
        if (AppConfig.isDebug) {
            Log.v(AppConfig.TAG, msg);
        }
    }

    public static void trace(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (AppConfig.isDebug) {
            Log.d(AppConfig.TAG, msg);
        }
    }

    public static void info(String msg) {
        if (AppConfig.isDebug) {
            Log.i(AppConfig.TAG, msg);
        }
    }
}
