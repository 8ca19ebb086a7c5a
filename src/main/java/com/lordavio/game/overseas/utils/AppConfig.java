/*
 * Holds global static settings: the logging switch and tag, server base URLs and SDK keys. They
 * are read directly by other classes.
 */
package com.lordavio.game.overseas.utils;

public class AppConfig {
    /**
     * Mutable and not final. Logger checks it on every call, so changing it at runtime takes
     * effect at once.
     */
    public static boolean isDebug = true;

    public static final String TAG = "JDD";

    // 支付校验用的包密钥
    public static String packKey = "YOUR_PACK_KEY";

    /**
     * Both base URLs end with "/", which ServiceFactory.createService requires.
     */
    public static String apiBaseUrl = "http://api.game.example/";
    public static String userApiBaseUrl = "http://user.game.example/";

    /**
     * SDK key for GameSDKProxy.init: 32 hex characters, a dot, then Base64 of
     * {"P":"100000002.2.PW.PW.PW","A":"","F":"YOUR_FB_APP_ID.your_namespace.YOUR_FB_SECRET","D":"sdk.game.example"}.
     */
    public static String appKey = "2f770d79cbd97fd4e71fee841cec96e6."
            + "eyJQIjoiMTAwMDAwMDAyLjIuUFcuUFcuUFciLCJBIjoiIiwiRiI6IllPVVJfRkJfQVBQX0lELnlvdXJfbmFtZXNwYWNlLllPVVJfRkJfU0VDUkVUIiwiRCI6InNkay5nYW1lLmV4YW1wbGUifQ==";
}
