/*
 * Wraps the SharedPreferences file named "auth", opened with mode 0 (private), as a string store
 * for a token, a user value and the profile fields email, id, link, locale, name and picture. Each
 * field has a getter that returns null when unset, a setter and a remover. Every write opens its
 * own editor and commits synchronously, so each call is saved on its own before it returns.
 */
package com.mivevo.sdk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AuthPreferences {
    /**
     * Keys inside the auth file; renaming one leaves values saved under the old key unreachable
     * through this class.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_USER_ID = "id";
    private static final String KEY_USER_LINK = "link";
    private static final String KEY_USER_LOCALE = "locale";
    private static final String KEY_USER_NAME = "name";
    private static final String KEY_USER_PICTURE = "picture";
    private SharedPreferences preferences;

    /**
     * All instances open the same "auth" file, so values written through one are read by any
     * other.
     */
    public AuthPreferences(Context mContext) {
        preferences = mContext.getSharedPreferences("auth", 0);
    }

    public String getToken() {
        // The null default lets callers tell a token that was never set from one set to an empty
        // string.
        return preferences.getString(KEY_TOKEN, null);
    }

    public String getUser() {
        return preferences.getString(KEY_USER, null);
    }

    public String getUserinfo_email() {
        return preferences.getString(KEY_USER_EMAIL, null);
    }

    public String getUserinfo_id() {
        return preferences.getString(KEY_USER_ID, null);
    }

    public String getUserinfo_link() {
        return preferences.getString(KEY_USER_LINK, null);
    }

    public String getUserinfo_locale() {
        return preferences.getString(KEY_USER_LOCALE, null);
    }

    public String getUserinfo_name() {
        return preferences.getString(KEY_USER_NAME, null);
    }

    public String getUserinfo_picture() {
        return preferences.getString(KEY_USER_PICTURE, null);
    }

    /**
     * Deletes the key, so getToken afterwards returns null, not an empty string.
     */
    public void removeToken() {
        Editor editor = preferences.edit();
        editor.remove(KEY_TOKEN);
        editor.commit();
    }

    public void removeUser() {
        Editor editor = preferences.edit();
        editor.remove(KEY_USER);
        editor.commit();
    }

    public void removeUserinfo_email() {
        Editor editor = preferences.edit();
        editor.remove(KEY_USER_EMAIL);
        editor.commit();
    }

    public void removeUserinfo_id() {
        Editor editor = preferences.edit();
        editor.remove(KEY_USER_ID);
        editor.commit();
    }

    public void removeUserinfo_link() {
        Editor editor = preferences.edit();
        editor.remove(KEY_USER_LINK);
        editor.commit();
    }

    public void removeUserinfo_locale() {
        Editor editor = preferences.edit();
        editor.remove(KEY_USER_LOCALE);
        editor.commit();
    }

    public void removeUserinfo_name() {
        Editor editor = preferences.edit();
        editor.remove(KEY_USER_NAME);
        editor.commit();
    }

    public void removeUserinfo_picture() {
        Editor editor = preferences.edit();
        editor.remove(KEY_USER_PICTURE);
        editor.commit();
    }

    /**
     * commit writes to storage on the calling thread before returning; its boolean result is
     * ignored, so a failed write goes unreported.
     */
    public void setToken(String token) {
        Editor editor = preferences.edit();
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }

    public void setUser(String user) {
        Editor editor = preferences.edit();
        editor.putString(KEY_USER, user);
        editor.commit();
    }

    public void setUserinfo_email(String userinfo_email) {
        Editor editor = preferences.edit();
        editor.putString(KEY_USER_EMAIL, userinfo_email);
        editor.commit();
    }

    public void setUserinfo_id(String userinfo_id) {
        Editor editor = preferences.edit();
        editor.putString(KEY_USER_ID, userinfo_id);
        editor.commit();
    }

    public void setUserinfo_link(String userinfo_link) {
        Editor editor = preferences.edit();
        editor.putString(KEY_USER_LINK, userinfo_link);
        editor.commit();
    }

    public void setUserinfo_locale(String userinfo_locale) {
        Editor editor = preferences.edit();
        editor.putString(KEY_USER_LOCALE, userinfo_locale);
        editor.commit();
    }

    public void setUserinfo_name(String userinfo_name) {
        Editor editor = preferences.edit();
        editor.putString(KEY_USER_NAME, userinfo_name);
        editor.commit();
    }

    public void setUserinfo_picture(String userinfo_picture) {
        Editor editor = preferences.edit();
        editor.putString(KEY_USER_PICTURE, userinfo_picture);
        editor.commit();
    }
}
