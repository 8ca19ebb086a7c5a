// Stand-in for simple-fb's SimpleFacebook (not served by any registry): keeps one session in memory.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleFacebook {

    private static final String TAG = "SimpleFacebook";
    private static final String NOT_LOGGED_IN = "not logged in";

    private static final SimpleFacebook INSTANCE = new SimpleFacebook();

    private static SimpleFacebookConfiguration configuration;
    private static String accessToken;
    private static int counter;
    private static final String USER_ID = "stand-in-fb-user";
    private static final String USER_NAME = "Stand-in User";
    private static List<String> friends = new ArrayList<String>();
    private static final List<Feed> published = new ArrayList<Feed>();

    private SimpleFacebook() {
    }

    public static synchronized void setConfiguration(SimpleFacebookConfiguration cfg) {
        configuration = cfg;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    public synchronized boolean isLogin() {
        return accessToken != null;
    }

    /**
     * Unlike the library, no login screen is shown: login succeeds at once with every configured
     * permission granted and none declined, using a token built from the app ID and a counter. It
     * fails only when no configuration was set.
     */
    public void login(OnLoginListener listener) {
        String token;
        List<Permission> accepted;
        synchronized (SimpleFacebook.class) {
            if (configuration == null) {
                token = null;
                accepted = null;
            } else {
                counter++;
                accessToken = "fbtoken-" + configuration.getAppId() + "-" + counter;
                token = accessToken;
                accepted = new ArrayList<Permission>(configuration.getPermissions());
            }
        }
        if (token == null) {
            Log.i(TAG, "login failed: no configuration");
            listener.onFail("no configuration");
            return;
        }
        Log.i(TAG, "login: " + token);
        listener.onLogin(token, accepted, new ArrayList<Permission>());
    }

    public void logout(OnLogoutListener listener) {
        synchronized (SimpleFacebook.class) {
            accessToken = null;
        }
        Log.i(TAG, "logout");
        listener.onLogout();
    }

    /**
     * withDialog is ignored: no dialog is shown, the feed is only recorded, and the post ID comes
     * from the shared counter.
     */
    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        String postId;
        synchronized (SimpleFacebook.class) {
            if (accessToken == null) {
                postId = null;
            } else {
                counter++;
                postId = "post-" + counter;
                published.add(feed);
            }
        }
        if (postId == null) {
            listener.onFail(NOT_LOGGED_IN);
            return;
        }
        Log.i(TAG, "publish " + postId + ": " + feed);
        listener.onComplete(postId);
    }

    public void invite(String message, OnInviteListener listener, String data) {
        String requestId;
        List<String> invited;
        synchronized (SimpleFacebook.class) {
            if (accessToken == null) {
                requestId = null;
                invited = null;
            } else {
                counter++;
                requestId = "request-" + counter;
                invited = new ArrayList<String>(friends);
            }
        }
        if (requestId == null) {
            listener.onFail(NOT_LOGGED_IN);
            return;
        }
        Log.i(TAG, "invite " + requestId + " (" + message + ", " + data + "): " + invited);
        listener.onComplete(invited, requestId);
    }

    /**
     * properties is ignored, and the profile always has the fixed user ID and name.
     */
    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        Profile profile;
        synchronized (SimpleFacebook.class) {
            profile = accessToken == null ? null : new Profile(USER_ID, USER_NAME);
        }
        if (profile == null) {
            listener.onFail(NOT_LOGGED_IN);
            return;
        }
        listener.onThinking();
        listener.onComplete(profile);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No dialogs are shown, so there is no result to take.
    }

    /** Friends the next invites report as invited. */
    public static synchronized void setFriends(List<String> invitedFriends) {
        friends = new ArrayList<String>(invitedFriends);
    }

    /** Feeds published so far, oldest first. */
    public static synchronized List<Feed> getPublished() {
        return Collections.unmodifiableList(new ArrayList<Feed>(published));
    }

    /** Ends the session and forgets published feeds and friends. */
    public static synchronized void reset() {
        accessToken = null;
        published.clear();
        friends = new ArrayList<String>();
    }
}
