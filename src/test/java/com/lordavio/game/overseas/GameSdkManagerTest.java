/*
 * Robolectric tests that run AppActivity and GameSdkManager against the servers installed by
 * StandIns. Those servers record every request, so tests can count them by SDK action or by path.
 * Each test waits with s.runUntil for a script, toast or request instead of sleeping, and reads
 * the scripts sent to the game back from Cocos2dxJavascriptJavaBridge. startGame and nextScreen
 * build each activity from the intent the code under test started and keep its controller in
 * started, which tearDown closes again. setUp clears the captured scripts and the stored user, so
 * each test begins logged out.
 */
package com.lordavio.game.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lordavio.game.overseas.activity.JddH5Act;
import com.lordavio.game.overseas.bean.GameExcharge;
import com.lordavio.game.overseas.bean.TokenReq;
import com.lordavio.game.overseas.utils.AppConfig;
import com.lordavio.game.overseas.utils.GameSdkManager;
import com.lordavio.game.overseas.utils.PrefsHelper;
import com.lordavio.game.overseas.utils.UserDataStore;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.ui.AccountSignInActivity;
import com.mivevo.sdk.ui.GPPurchaseHelperActivity;
import com.mivevo.sdk.ui.GPPurchaseItemActivity;
import com.mivevo.sdk.ui.LoginEntryActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GameSdkManagerTest {
    /**
     * The tests expect code 1, with no data, once a login finishes, and code 5, also with no data,
     * when a start or a bind fails.
     */
    private static final String EVENT_1 = "cc.game.emit('sdkEvent', 1, null);";
    private static final String EVENT_5 = "cc.game.emit('sdkEvent', 5, null);";
    private static final String SKU = "com.lordavio.gems.100";

    private StandIns s;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        s = StandIns.install();
        Cocos2dxJavascriptJavaBridge.clearScripts();
        // With no stored user, the first startGame goes through a fresh guest sign-in.
        UserDataStore.getInstance().saveUser(null);
    }

    @After
    public void tearDown() {
        // Closed newest first, so each screen is destroyed before the activity that started it.
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
    }

    @Test
    public void startSignsInAsGuestThenReusesTheStoredToken() {
        startGame();
        assertEquals(1, s.requests("GUEST_SIGNIN").size());
        String sid = GameSDKProxy.getInstance().getLoginHelper().getSID();
        assertEquals(1, s.requests("api/user/abroad/login").size());
        assertTrue(GameSdkManager.isLoggedIn());
        assertEquals(s.game.userOfSid(sid).userId, UserDataStore.getInstance().getUser().getUserId());

        // Index 0 is the game activity from the first startGame; removing it keeps tearDown from
        // closing it a second time.
        started.remove(0).pause().stop().destroy();  // the game is closed and started again
        // Only requests sent after this point are checked. The second start must fetch the user
        // info once and make neither an SDK guest sign-in nor a game login.
        int before = s.requests().size();
        Cocos2dxJavascriptJavaBridge.clearScripts();
        startGame();
        List<StandIns.Req> later = s.requests().subList(before, s.requests().size());
        assertEquals(1, later.stream().filter(r -> r.path.endsWith("getUserPersonalInfo")).count());
        assertTrue(later.stream().noneMatch(r -> "GUEST_SIGNIN".equals(r.action) || r.path.endsWith("abroad/login")));
    }

    @Test
    public void loginClearsTheSessionThenSignsInFromTheSdkScreen() {
        AppActivity game = startGame();
        Cocos2dxJavascriptJavaBridge.clearScripts();
        GameSdkManager.login(game);
        // login clears the game session, the stored user and the SDK data synchronously, before
        // any screen appears.
        assertFalse(GameSdkManager.isLoggedIn());
        assertNull(UserDataStore.getInstance().getUser());
        assertFalse(GameSDKProxy.getInstance().getLoginHelper().hasData());

        tap(nextScreen(LoginEntryActivity.class), "btnGuestLogin");
        s.runUntil(() -> Cocos2dxJavascriptJavaBridge.scripts().contains(EVENT_1));
        assertTrue(GameSdkManager.isLoggedIn());
        // Two game logins: one from startGame and one from this guest sign-in.
        assertEquals(2, s.requests("api/user/abroad/login").size());
        assertEquals(s.game.userOfSid(GameSDKProxy.getInstance().getLoginHelper().getSID()).userId,
                UserDataStore.getInstance().getUser().getUserId());
    }

    @Test
    public void bindLoginBindsTheAccountToThePlayerWithThePrize() throws Exception {
        AppActivity game = startGame();
        long player = UserDataStore.getInstance().getUser().getUserId();
        // addAccount returns the SID of the new SDK account; after binding, that SID must map to
        // the guest's game user.
        String accountSid = s.sdk.addAccount("hero@mail.com", "abc123");
        GameSdkManager.bindLogin(game);
        tap(nextScreen(LoginEntryActivity.class), "btnAccountLogin");
        AccountSignInActivity signIn = nextScreen(AccountSignInActivity.class);
        type(signIn, "txtSignInAcc", "hero@mail.com");
        type(signIn, "txtSignInPwd", "abc123");
        tap(signIn, "btnSignIn");

        s.runUntil(() -> "Account bound! Upgrade prize: 100".equals(ShadowToast.getTextOfLatestToast()));
        List<StandIns.Req> logins = s.requests("api/user/abroad/login");
        // The last game login carries loginType 2, the same type the next test sets on its stale
        // TokenReq.
        assertEquals(2, new JSONObject(logins.get(logins.size() - 1).body).getInt("loginType"));
        assertEquals(player, s.game.userOfSid(accountSid).userId);
        assertEquals(GameServer.BIND_PRIZE, UserDataStore.getInstance().getUser().getUpgradePrize());
    }

    @Test
    public void bindLoginShowsTheServersRefusalOrBindFail() {
        AppActivity game = startGame();
        TokenReq stale = new TokenReq();  // what the bind callback sends, with a token the SDK server no longer knows
        stale.setLoginType(2);
        stale.setToken("ended-sdk-session");
        GameSdkManager.loginAbroad2(stale);
        // The server's refusal text is shown as the toast as it stands.
        s.runUntil(() -> "Invalid SDK token".equals(ShadowToast.getTextOfLatestToast()));

        String userApi = AppConfig.userApiBaseUrl;
        AppConfig.userApiBaseUrl = "http://localhost:1/";  // the user info server is unreachable
        try {
            GameSdkManager.bindLogin(game);
            tap(nextScreen(LoginEntryActivity.class), "btnGuestLogin");
            s.runUntil(() -> "Binding the account failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // AppConfig.userApiBaseUrl is static, so it is restored even when the wait fails.
            AppConfig.userApiBaseUrl = userApi;
        }
        // The failed bind also sends code 5 to the game.
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts().contains(EVENT_5));
    }

    @Test
    public void createOrderPaysANormalOrderThroughGooglePlay() {
        startGame();
        // An item without gameOrderNumber makes a normal order on the game server.
        GameSdkManager.createOrder(item(""));
        GPPurchaseItemActivity screen = nextScreen(GPPurchaseItemActivity.class);
        GameServer.Order order = s.game.orders().get(0);
        assertEquals("normal", order.kind);

        pay(screen);
        s.runUntil(() -> "Payment successful.".equals(ShadowToast.getTextOfLatestToast()));
        // Code 2 carries the order number as a JSON string, and the server records a payment token
        // starting with GPA.
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts().contains("cc.game.emit('sdkEvent', 2, \"" + order.orderNum + "\");"));
        assertTrue(s.game.order(order.orderNum).paidWith.startsWith("GPA."));
    }

    @Test
    public void activityOrderCancelledOrVerifyRefusedReachesTheGame() throws Exception {
        startGame();
        GameSdkManager.createOrder(item(",\"gameOrderNumber\":{\"bizType\":2,\"bizTarget\":7}"));
        // Cancelling still starts GPPurchaseHelperActivity; nextScreen sets it up before the test
        // waits for code 4.
        tap(nextScreen(GPPurchaseItemActivity.class), "btnCancel");
        nextScreen(GPPurchaseHelperActivity.class);
        s.runUntil(() -> Cocos2dxJavascriptJavaBridge.scripts().contains("cc.game.emit('sdkEvent', 4, null);"));
        // bizType and bizTarget from gameOrderNumber are sent unchanged in the activity order
        // body.
        JSONObject sent = new JSONObject(s.requests("api/order/abroad/activity").get(0).body);
        assertEquals(2, sent.getInt("bizType"));
        assertEquals(7, sent.getInt("bizTarget"));

        // bizType 0 is a normal order; the game server loses it before the pay verify.
        GameSdkManager.createOrder(item(",\"gameOrderNumber\":{\"bizType\":0,\"bizTarget\":0}"));
        GPPurchaseItemActivity screen = nextScreen(GPPurchaseItemActivity.class);
        // bizType 0 goes to the normal order endpoint, not the activity one.
        assertEquals(1, s.requests("api/order/abroad/normal").size());
        String orderNum = s.game.orders().get(1).orderNum;
        // reset drops the order on the server after the screen opened, so the pay verify fails and
        // code 3 carries the order number.
        s.game.reset();
        pay(screen);
        s.runUntil(() -> "Payment failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts().contains("cc.game.emit('sdkEvent', 3, \"" + orderNum + "\");"));
    }

    @Test
    public void logoutEndsTheGameAndSdkSessions() {
        startGame();
        assertTrue(GameSdkManager.isLoggedIn());
        // logout clears both sessions synchronously, so no request is waited for.
        GameSdkManager.logout();
        assertFalse(GameSdkManager.isLoggedIn());
        assertNull(UserDataStore.getInstance().getUser());
        assertFalse(GameSDKProxy.getInstance().getLoginHelper().hasData());
    }

    @Test
    public void openH5PageShowsTheUrlInTheWebView() {
        String url = "http://api.game.example/h5/event.html";
        GameSdkManager.openH5Page(startGame(), url);
        JddH5Act page = nextScreen(JddH5Act.class);
        assertEquals(url, page.getIntent().getStringExtra(JddH5Act.EXTRA_URL));
        // The page's content view holds the X5 WebView as its first child; getView() returns an
        // android.webkit.WebView whose shadow records the loaded URL.
        WebView x5 = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl());
    }

    @Test
    public void startWithAnExpiredTokenSendsEvent5() {
        // A stored access token makes the start skip guest sign-in; with this token the start ends
        // in code 5.
        PrefsHelper.getInstance().putString("accessToken", "AT-expired");
        startGame(EVENT_5);
        assertTrue(s.requests("GUEST_SIGNIN").isEmpty());
    }

    private GameExcharge item(String more) {
        // The SKU is registered with s.billing on each call. more is pasted before the closing
        // brace, so it must begin with a comma; an empty string leaves gameOrderNumber out.
        s.billing.addProduct(SKU, 0.99, "100 Gems");
        return new Gson().fromJson("{\"id\":3,\"productId\":\"" + SKU + "\",\"name\":\"100 Gems\","
                + "\"gameRechargeMoney\":0.99,\"symbol\":\"USD\"" + more + "}", GameExcharge.class);
    }

    /** The user taps buy and pays in the Play stand-in. */
    private void pay(GPPurchaseItemActivity screen) {
        // payNextPurchase makes the next purchase succeed. The helper starts the purchase through
        // an intent sender, and its result is fed back with the same request code and s.billing's
        // purchase data.
        s.billing.payNextPurchase();
        tap(screen, "btnPurchase");
        ShadowActivity helper = shadowOf(nextScreen(GPPurchaseHelperActivity.class));
        s.runUntil(() -> helper.getLastIntentSenderRequest() != null);
        helper.callOnActivityResult(helper.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, s.billing.purchaseResult());
    }

    private AppActivity startGame() {
        return startGame(EVENT_1);
    }

    private AppActivity startGame(String script) {
        // setup runs create, start and resume, so onCreate has already started the login before
        // the wait.
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        started.add(c);
        s.runUntil(() -> Cocos2dxJavascriptJavaBridge.scripts().contains(script));
        return c.get();
    }

    private <T extends Activity> T nextScreen(Class<T> cls) {
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent from the queue, so each started screen is taken only once.
        Intent[] next = new Intent[1];
        s.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next[0]).setup();
        started.add(c);
        return c.get();
    }

    private static View view(Activity a, String id) {
        // Looks the id up by name in the activity's own package, so the tests need no R class; an
        // unknown name gives id 0.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static void tap(Activity a, String id) {
        view(a, id).performClick();
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }
}
