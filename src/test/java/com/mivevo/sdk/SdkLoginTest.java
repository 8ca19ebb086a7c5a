/*
 * Robolectric tests that drive GameSDKProxy's login, sign-up, binding and logout flows from the
 * demo MainActivity against the SDK, Google and billing servers installed by StandIns. Every SID
 * the SDK reports through cb is appended to sids, so a test waits on that list to know a login
 * finished. Screens are opened by taking the intent the SDK started and building that activity
 * with it, and alert() reads the latest dialog's message. Requests are recorded per SDK action,
 * such as GUEST_SIGNIN or TOKEN_VERIFY, so tests can count them and read their parameters.
 */
package com.mivevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivevo.sdk.GameSDKConfig.ConfigKey;
import com.mivevo.sdk.ui.AccountSignInActivity;
import com.mivevo.sdk.ui.AccountSignUpActivity;
import com.mivevo.sdk.ui.AuthPreferences;
import com.mivevo.sdk.ui.FacebookSignInActivity;
import com.mivevo.sdk.ui.LoginEntryActivity;
import com.mivevo.sdk.ui.SetAliasAccountActivity;
import com.mivevo.sdk.util.LoginHelper;
import com.mivevo.sdkdemo.MainActivity;
import com.mivevo.sdkdemo.R;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

    private StandIns s;
    private MainActivity main;
    private final List<String> sids = new ArrayList<>();
    /**
     * IGameSDKProxyCallback takes the SID of each finished login, so a method reference is enough;
     * each success adds one entry.
     */
    private final IGameSDKProxyCallback cb = sids::add;

    @Before
    public void setUp() {
        s = StandIns.install();
        // SimpleFacebook keeps a process-wide instance, so it is reset before each test.
        SimpleFacebook.reset();
        // Setting up the demo activity is what initializes the SDK; the init test reads the config
        // right after, with no other call.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void initReadsKeyConfiguresFacebookAndBindsBilling() {
        // PACK_ID, GAME_ID, GAME_CODE and FB_APP_ID come from the demo's app key, and URL hosts
        // come from its domain.
        GameSDKConfig c = sdk().getSDKConfig();
        assertEquals("100000002", c.getValue(ConfigKey.PACK_ID));
        assertEquals("2", c.getValue(ConfigKey.GAME_ID));
        assertEquals("PW", c.getValue(ConfigKey.GAME_CODE));
        assertEquals("1967556406855955", c.getValue(ConfigKey.FB_APP_ID));
        assertEquals("boyiapi.fingermotion.com", Uri.parse(c.getURL(GameSDKConfig.SDKUrl.GUEST_SIGNIN)).getHost());

        List<String> fbTokens = new ArrayList<>();
        SimpleFacebook.getInstance(main).login(new OnLoginListener() {
            public void onLogin(String token, List<Permission> accepted, List<Permission> declined) { fbTokens.add(token); }
            public void onCancel() { }
            public void onFail(String reason) { }
            public void onException(Throwable t) { }
        });
        // The token the Facebook library returns contains the FB_APP_ID read from the key.
        assertTrue(fbTokens.get(0).contains("1967556406855955"));

        // init also starts binding the Play billing service and names its package explicitly.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
        assertEquals("com.android.vending", bind.getPackage());
    }

    @Test
    public void initKeepsLiveCachedSessionAndClearsDeadOne() {
        String sid = guestSignIn();
        restartDemo();
        // A new demo activity checks the cached session once with TOKEN_VERIFY; idleFor gives late
        // replies time, and the SID must survive.
        s.runUntil(() -> s.requests("TOKEN_VERIFY").size() == 1);
        s.idleFor(300);
        assertEquals(sid, sdk().getLoginHelper().getSID());

        s.sdk.reset(); // the server forgets the session
        restartDemo();
        // When verification fails, the data is cleared from memory and from storage, which a new
        // LoginHelper reads.
        s.runUntil(() -> !sdk().getLoginHelper().hasData());
        assertFalse(new LoginHelper(main).hasData());
    }

    @Test
    public void tokenCheckServerErrorEndsTheSessionAndGoesOnToSignIn() {
        // Runs twice, i = 0 through login and i = 1 through loginByGuest; in both, a 500 on
        // TOKEN_VERIFY must clear the session and open the entry screen.
        for (int i = 0; i < 2; i++) {
            guestSignIn();
            sids.clear();
            s.sdk.replyOnce("TOKEN_VERIFY", new MockResponse().setResponseCode(500));
            if (i == 0) sdk().login(main, cb); else sdk().loginByGuest(main, cb);
            // peek waits without taking the intent; next then takes it and checks its class.
            s.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            next(LoginEntryActivity.class);
            assertFalse(sdk().getLoginHelper().hasData());
        }
    }

    @Test
    public void loginWithStoredSessionAnswersAtOnce() {
        String sid = guestSignIn();
        sids.clear();
        sdk().login(main, cb);
        s.runUntil(() -> sids.contains(sid));
        // A stored session is reported through cb without starting any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void accountSignInRefusesBadInputThenSignsIn() {
        String sid = s.sdk.addAccount("amy@example.com", "abc123");
        Activity in = openFromEntry(R.id.btnAccountLogin, AccountSignInActivity.class);
        signIn(in, "", "abc123");
        // An empty e-mail is refused locally, so the alert is there at once without waiting for a
        // reply.
        assertEquals(main.getString(R.string.alertErrEmailNull), alert());
        signIn(in, "amy@example", "abc123");
        // An address with no dot after the @ is refused locally with the format message.
        assertEquals(main.getString(R.string.alertErrEmailPW), alert());
        signIn(in, "amy@example.com", "wrong1");
        // A wrong password reaches the server, which answers with its own message text.
        s.runUntil(() -> "Wrong password".equals(alert()));

        signIn(in, "amy@example.com", "abc123");
        s.runUntil(() -> sids.contains(sid));
        // A successful sign-in reports the SID and finishes the screen.
        assertTrue(in.isFinishing());
        assertEquals(sid, sdk().getLoginHelper().getSID());
    }

    @Test
    public void accountSignUpShowsServerRefusalThenSignsUp() {
        s.sdk.addAccount("taken@example.com", "abc123");
        Activity in = openFromEntry(R.id.btnAccountLogin, AccountSignInActivity.class);
        Activity up = switchToSignUp(in);
        signUp(up, R.id.txtSignUpAcc, R.id.txtSignUpPwd_1, R.id.txtSignUpPwd_2, R.id.btnSignUp, "taken@example.com");
        // Sign-up with a registered address shows the server's text, and the form still works for
        // the next try.
        s.runUntil(() -> "This e-mail is already registered".equals(alert()));

        signUp(up, R.id.txtSignUpAcc, R.id.txtSignUpPwd_1, R.id.txtSignUpPwd_2, R.id.btnSignUp, "new@example.com");
        s.runUntil(() -> !sids.isEmpty());
        // The new SID's account holds the address entered in the form.
        assertEquals("new@example.com", s.sdk.account(sids.get(0)).email);
        assertTrue(up.isFinishing());
    }

    @Test
    public void signUpReplyAfterBackShowsNoAlert() {
        s.sdk.addAccount("taken@example.com", "abc123");
        Activity in = openFromEntry(R.id.btnAccountLogin, AccountSignInActivity.class);
        Activity up = switchToSignUp(in);
        signUp(up, R.id.txtSignUpAcc, R.id.txtSignUpPwd_1, R.id.txtSignUpPwd_2, R.id.btnSignUp, "taken@example.com");
        // Going back before the reply arrives still sends the request, but the late reply must
        // show no dialog.
        up.onBackPressed();
        s.runUntil(() -> s.requests("ACC_SIGNUP").size() == 1);
        s.idleFor(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void guestButtonSignsInWithTheDeviceId() {
        setDeviceId();
        Activity entry = openEntry();
        entry.findViewById(R.id.btnGuestLogin).performClick();
        s.runUntil(() -> !sids.isEmpty());
        assertEquals("Guest", s.sdk.account(sids.get(0)).type);
        // The guest sign-in sends the telephony device id as guestID.
        assertEquals(DEVICE_ID, s.requests("GUEST_SIGNIN").get(0).param("guestID"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void errorPageRepliesShowTheParseError() {
        // An HTML page in place of JSON must end in the parseError alert, for sign-in and for
        // sign-up.
        MockResponse errorPage = new MockResponse().setBody("<html><body style=\"color:red\">Service unavailable</body></html>");
        String parseError = main.getString(R.string.parseError);
        s.sdk.addAccount("amy@example.com", "abc123");
        Activity in = openFromEntry(R.id.btnAccountLogin, AccountSignInActivity.class);
        s.sdk.replyOnce("ACC_SIGNIN", errorPage);
        signIn(in, "amy@example.com", "abc123");
        s.runUntil(() -> parseError.equals(alert()));

        Activity up = switchToSignUp(in);
        // The first alert has the same text, so the wait also requires a newer dialog.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        s.sdk.replyOnce("ACC_SIGNUP", errorPage);
        signUp(up, R.id.txtSignUpAcc, R.id.txtSignUpPwd_1, R.id.txtSignUpPwd_2, R.id.btnSignUp, "new@example.com");
        s.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != last && parseError.equals(alert()));
        assertTrue(sids.isEmpty());
    }

    @Test
    public void facebookWebSignInFailsOnBadTokenAndSucceedsOnGoodOne() {
        Activity fb = openFromEntry(R.id.btnFacebookLogin, FacebookSignInActivity.class);
        WebView web = fb.findViewById(R.id.webPage);
        // Page loads are fed straight into the WebViewClient; webGet fetches a page from the
        // server to read its first link or its redirect location.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(sdk().getSDKConfig().getURL(GameSDKConfig.SDKUrl.FB_AUTH), shadowOf(web).getLastLoadedUrl());
        String tokenLink = StandIns.webGet(shadowOf(web).getLastLoadedUrl()).firstLink();

        String signInHost = Uri.parse(sdk().getSDKConfig().getURL(GameSDKConfig.SDKUrl.FB_SIGNIN)).getHost();
        client.onPageFinished(web, "https://" + signInHost + "/fbauth-success?data=e30%3D"); // not Base64
        // A success page whose data cannot be read gives alertErrFBLoginInfo.
        assertEquals(main.getString(R.string.alertErrFBLoginInfo), alert());

        client.onPageFinished(web, tokenLink.replaceFirst("token=\\w+", "token=bad"));
        // The bad token link redirects to a fail page, and loading that gives the same alert.
        String failPage = StandIns.webGet(shadowOf(web).getLastLoadedUrl()).location;
        client.onPageFinished(web, failPage);
        assertEquals(main.getString(R.string.alertErrFBLoginInfo), alert());

        client.onPageFinished(web, tokenLink);
        String successPage = StandIns.webGet(shadowOf(web).getLastLoadedUrl()).location;
        client.onPageFinished(web, successPage);
        client.onPageFinished(web, successPage); // reported twice, then back while closing
        fb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Despite the repeated success page and the back key, only one SID is reported, and the
        // Facebook name is stored.
        assertEquals(1, sids.size());
        assertEquals(SdkServer.FB_USER_NAME, sdk().getLoginHelper().getFBName());
        assertTrue(fb.isFinishing());
    }

    @Test
    public void googleSignInUsesChosenAccountTokenAndProfile() {
        // addUser returns a token the Google server accepts, and chooseGoogleAccount stores it for
        // the chosen account.
        Activity entry = chooseGoogleAccount(s.google.addUser("amy@gmail.com", "Amy"));
        s.runUntil(() -> !sids.isEmpty());
        assertEquals("Google", s.sdk.account(sids.get(0)).type);
        // GP_SIGNIN sends the account in this fixed encoded form, and the profile name lands in
        // AuthPreferences.
        assertEquals("YW15QGdtYWlsLmNvbQ==@google", s.requests("GP_SIGNIN").get(0).param("acc"));
        assertEquals("Amy", new AuthPreferences(main).getUserinfo_name());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void googleSignInStopsWhenGoogleRefusesTheToken() {
        Activity entry = chooseGoogleAccount("ya29.expired");
        // Google's userinfo endpoint is still asked; after its refusal no GP_SIGNIN follows and
        // the entry screen stays open.
        s.runUntil(() -> !s.requests("oauth2/v2/userinfo").isEmpty());
        s.idleFor(300);
        assertTrue(s.requests("GP_SIGNIN").isEmpty());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void backAndSwitchScreens() {
        Activity entry = openEntry();
        entry.findViewById(R.id.btnBack).performClick();
        // The entry screen's back button finishes it.
        assertTrue(entry.isFinishing());

        Activity in = openFromEntry(R.id.btnAccountLogin, AccountSignInActivity.class);
        in.findViewById(R.id.btnSwitchToSignUp).performClick();
        Activity up = next(AccountSignUpActivity.class);
        // Switching between sign-in and sign-up finishes the screen being left.
        assertTrue(in.isFinishing());
        up.findViewById(R.id.btnSwitchToSignIn).performClick();
        in = next(AccountSignInActivity.class);
        assertTrue(up.isFinishing());
        // Back from sign-in returns to the entry screen, and back on the sign-up screen does the
        // same.
        in.findViewById(R.id.btnBackFromSignin).performClick();
        next(LoginEntryActivity.class);
        up.onBackPressed();
        next(LoginEntryActivity.class);
    }

    @Test
    public void loginByGuestSignsInSilentlyButNeedsNetwork() {
        setDeviceId();
        String sid = guestSignIn();
        assertEquals("Guest", s.sdk.account(sid).type);
        assertEquals(DEVICE_ID, s.requests("GUEST_SIGNIN").get(0).param("guestID"));

        sdk().logout();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is set DISCONNECTED, so the SDK sees no connection.
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        sdk().loginByGuest(main, cb);
        // Without a network, loginByGuest only shows networkFail, synchronously, and reports no
        // new SID.
        assertEquals(main.getString(R.string.networkFail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, sids.size());
    }

    @Test
    public void logoutButtonEndsSession() {
        guestSignIn();
        main.findViewById(R.id.btnMemberLogout).performClick();
        assertFalse(sdk().getLoginHelper().hasData());
        assertFalse(new LoginHelper(main).hasData());
    }

    @Test
    public void bindSetsAliasOnGuestAccount() {
        String sid = guestSignIn();
        s.sdk.addAccount("taken@example.com", "abc123");
        List<String> bound = new ArrayList<>();
        sdk().setAliasAccount(main, bound::add);
        Activity bind = next(SetAliasAccountActivity.class);
        ((CheckBox) bind.findViewById(R.id.chkAgree)).setChecked(true);
        // A registered address is refused with the server's text.
        signUp(bind, R.id.txtAliasAcc, R.id.txtAliasPwd_1, R.id.txtAliasPwd_2, R.id.btnSetAlias, "taken@example.com");
        s.runUntil(() -> "This e-mail is already registered".equals(alert()));

        signUp(bind, R.id.txtAliasAcc, R.id.txtAliasPwd_1, R.id.txtAliasPwd_2, R.id.btnSetAlias, "amy@example.com");
        s.runUntil(() -> main.getString(R.string.alertSetSuccess).equals(alert()));
        // The callback gets the guest's own SID once, and the account now carries the e-mail and
        // an alias.
        assertEquals(Collections.singletonList(sid), bound);
        assertEquals("amy@example.com", s.sdk.account(sid).email);
        assertTrue(sdk().getLoginHelper().hasAlias());
    }

    @Test
    public void signInDataIsCachedDecodedAndCleared() {
        String pk = android.util.Base64.encodeToString("PUBKEY".getBytes(), android.util.Base64.NO_WRAP);
        String fb = ",\"fbid\":\"77\",\"fbname\":\"Fay\",\"fbPicUrl\":\"p\"}";
        // The data is written through one LoginHelper and read back through another.
        new LoginHelper(main).setSignInData(signInJson("Guest", pk) + fb);
        LoginHelper h = new LoginHelper(main);
        assertEquals("2000009", h.getSID());
        // pk is stored as Base64, and getPublishKey returns the decoded text.
        assertEquals("PUBKEY", h.getPublishKey());
        // The Facebook name is read only when SIDType is FB; a Guest sign-in gives an empty name
        // even with fbname present.
        assertEquals("", h.getFBName());

        h.setSignInData(signInJson("FB", pk) + fb);
        assertEquals("Fay", h.getFBName());
        h.clear();
        // clear removes the stored copy too, as the new LoginHelper shows.
        assertFalse(h.hasData());
        assertFalse(new LoginHelper(main).hasData());
    }

    // ---- helpers ----

    private static final String DEVICE_ID = "356938035643809";

    /** A phone that has a device id (its Wi-Fi MAC is the placeholder every phone reports). */
    private void setDeviceId() {
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    /** Puts a Google account with this OAuth token on the phone and picks it on the login screen. */
    private Activity chooseGoogleAccount(String token) {
        // The token is stored under this scope string as its token type, so the account manager
        // returns it only for a request of that type.
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account acc = new Account("amy@gmail.com", "com.google");
        shadowOf(am).addAccount(acc);
        am.setAuthToken(acc, "oauth2:https://www.googleapis.com/auth/googletalk"
                + " https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile", token);
        Activity entry = openEntry();
        entry.findViewById(R.id.btnGoogleLogin).performClick();
        // The Google button starts an account picker for result; handing back RESULT_OK with the
        // account name acts as the user's choice.
        Intent chooser = shadowOf(entry).getNextStartedActivityForResult().intent;
        shadowOf(entry).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "amy@gmail.com"));
        return entry;
    }

    private static GameSDKProxy sdk() {
        return GameSDKProxy.getInstance();
    }

    private static String signInJson(String type, String pk) {
        // The object is left without its closing brace so callers can append fields.
        return "{\"code\":\"1\",\"msg\":\"OK\",\"SDKToken\":\"t\",\"SID\":\"2000009\",\"SIDType\":\"" + type
                + "\",\"hasAlias\":\"F\",\"isNewSID\":\"F\",\"pk\":\"" + pk + "\"";
    }

    private void restartDemo() {
        // Replaces main with a new demo activity, which runs SDK init again as at app start.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String guestSignIn() {
        // Silent guest login; the first SID reported belongs to the new session.
        sdk().loginByGuest(main, cb);
        s.runUntil(() -> !sids.isEmpty());
        return sids.get(0);
    }

    private Activity openEntry() {
        sdk().login(main, cb);
        return next(LoginEntryActivity.class);
    }

    private <T extends Activity> T openFromEntry(int button, Class<T> screen) {
        Activity entry = openEntry();
        entry.findViewById(button).performClick();
        T t = next(screen);
        // Opening any screen from the entry screen finishes the entry screen.
        assertTrue(entry.isFinishing());
        return t;
    }

    private static <T extends Activity> T next(Class<T> cls) {
        // Takes the next started intent from the queue, so no intent or the wrong class fails the
        // test. The activity is set up with that intent so its extras arrive.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** From the sign-in screen to the sign-up screen, with the terms ticked. */
    private static Activity switchToSignUp(Activity in) {
        in.findViewById(R.id.btnSwitchToSignUp).performClick();
        // The terms box is ticked at once, so sign-up tests vary only the e-mail.
        Activity up = next(AccountSignUpActivity.class);
        ((CheckBox) up.findViewById(R.id.chkAgree)).setChecked(true);
        return up;
    }

    private static void signIn(Activity a, String email, String pwd) {
        ((EditText) a.findViewById(R.id.txtSignInAcc)).setText(email);
        ((EditText) a.findViewById(R.id.txtSignInPwd)).setText(pwd);
        a.findViewById(R.id.btnSignIn).performClick();
    }

    private static void signUp(Activity a, int acc, int pwd1, int pwd2, int button, String email) {
        ((EditText) a.findViewById(acc)).setText(email);
        ((EditText) a.findViewById(pwd1)).setText("abc123");
        ((EditText) a.findViewById(pwd2)).setText("abc123");
        a.findViewById(button).performClick();
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string when no dialog exists, so runUntil can compare it while polling.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }
}
