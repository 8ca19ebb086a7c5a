/*
 * Robolectric tests that drive the SDK's web pages, Facebook screens, event tracking and share
 * intent the way the demo app or a game would. setUp signs in as a guest and waits until the login
 * callback fills sid, so every test runs with a live session. The SDK only records the Intents it
 * starts, so open() and the Facebook tests pop each one and build the target activity from it. The
 * page tests loop over PAGES, and index p picks the matching entry in each per-page array.
 */
package com.mivevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.appsflyer.AppsFlyerProperties;
import com.mivevo.sdk.ui.CustomerReportActivity;
import com.mivevo.sdk.ui.EventPageActivity;
import com.mivevo.sdk.ui.FacebookInviteActivity;
import com.mivevo.sdk.ui.FacebookPostActivity;
import com.mivevo.sdk.ui.GameBonusPageActivity;
import com.mivevo.sdk.ui.GameNewsPageActivity;
import com.mivevo.sdk.ui.MemberInfoPageActivity;
import com.mivevo.sdk.util.FacebookPostContent;
import com.mivevo.sdkdemo.AppResources.ViewIds;
import com.mivevo.sdkdemo.MainActivity;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {

    private StandIns s;
    private MainActivity demo;
    private GameSDKProxy proxy;
    /**
     * SID handed to the guest-login callback in setUp; the session token in page URLs and the
     * AppsFlyer user id are compared against it.
     */
    private String sid;

    @Before
    public void setUp() {
        s = StandIns.install();
        // Runs before the demo is built so each test starts from SimpleFacebook's reset state;
        // facebookPost reads getPublished().get(0) and expects its own feed first.
        SimpleFacebook.reset();
        demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        proxy = GameSDKProxy.getInstance();
        // One-element array because a lambda can only capture effectively final locals but may
        // write into an array slot.
        final String[] got = {null};
        proxy.loginByGuest(demo, result -> got[0] = result);
        // loginByGuest answers through its callback after asynchronous work, so the test waits
        // until a result is stored; sid is non-null afterwards.
        s.runUntil(() -> got[0] != null);
        sid = got[0];
    }

    /** Opens each page as the demo / game does: button or public call, then the started screen. */
    private Activity open(int page) {
        // Indexes follow the PAGES order: 0 and 1 go through demo buttons, 2 to 4 through public
        // proxy calls with server "1", and default serves index 4.
        switch (page) {
            case 0: demo.findViewById(ViewIds.btnCustomer).performClick(); break;
            case 1: demo.findViewById(ViewIds.btnEeventPage).performClick(); break;
            case 2: proxy.showMemberInfoPage(demo, "1"); break;
            case 3: proxy.showGameNewsPage(demo, "1"); break;
            default: proxy.showGameBonusPage(demo, "1");
        }
        // Pops the Intent the demo asked to start; building the page from it runs its lifecycle
        // with the extras the SDK put in.
        Intent started = shadowOf(demo).getNextStartedActivity();
        return Robolectric.buildActivity(PAGES.get(page), started).setup().get();
    }

    /**
     * Order must match the switch in open() and the per-index caption, action and path arrays in
     * the tests.
     */
    private static final List<Class<? extends Activity>> PAGES = Arrays.asList(CustomerReportActivity.class,
            EventPageActivity.class, MemberInfoPageActivity.class, GameNewsPageActivity.class, GameBonusPageActivity.class);

    private static String unbase64Param(String url, String name) {
        // Requiring ? or & before the name stops a match inside a longer parameter name; the group
        // runs up to the next &, e.g. "?action=AAA&params=BBB" with "params" yields "BBB".
        Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
        assertTrue(name + " in " + url, m.find());
        // Uses the basic Base64 decoder, so a value with URL-safe characters or line breaks throws
        // IllegalArgumentException instead of decoding.
        return new String(Base64.getDecoder().decode(m.group(1)), StandardCharsets.UTF_8);
    }

    @Test
    public void pagesShowTheirCaptionAndLoadTheSignedInSessionUrl() throws Exception {
        String[] captions = {"Customer Service", "Events", "Member Info", "Game News", "Bonus"};
        String[] actions = {"REPORT", "EVENT", "MEMBER_INFO", "GAME_NEWS", "GAME_BONUS"};
        // Three pages share one path and are told apart only by the action inside the action
        // parameter.
        String[] paths = {"/web/pw/report", "/web/pw/event", "/web/pw/page", "/web/pw/page", "/web/pw/page"};
        for (int p = 0; p < PAGES.size(); p++) {
            Activity page = open(p);
            assertEquals(captions[p], ((TextView) page.findViewById(ViewIds.labCaption)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(ViewIds.webPage)).getLastLoadedUrl();
            // Requires action to be the first query parameter right after the page's path.
            assertTrue(url, url.startsWith("https://boyiapi.fingermotion.com" + paths[p] + "?action="));
            assertEquals(actions[p], new JSONObject(unbase64Param(url, "action")).getString("action"));
            JSONObject params = new JSONObject(unbase64Param(url, "params"));
            assertEquals("1", params.getString("serverID"));
            assertEquals("PW", params.getString("gameCode"));
            // The token must map back to the setUp SID, showing that the page loaded with the
            // signed-in session.
            assertEquals(sid, s.sdk.sidForToken(params.getString("sdktoken")));
        }
    }

    @Test
    public void pagesGoBackThroughHistoryAndCloseOnBackFromTheErrorPage() {
        for (int p = 0; p < PAGES.size(); p++) {
            Activity page = open(p);
            WebView web = page.findViewById(ViewIds.webPage);
            // Makes the WebView report history, so the first back press should step back rather
            // than close.
            shadowOf(web).setCanGoBack(true);
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(PAGES.get(p).getSimpleName(), 1, shadowOf(web).getGoBackInvocations());
            assertFalse(page.isFinishing());

            // Simulates a failed host lookup through the page's own WebViewClient; the page
            // answers by loading error HTML with loadData, read back by getLastLoadData.
            shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup failed", "http://x.example/");
            assertNotNull(PAGES.get(p).getSimpleName(), shadowOf(web).getLastLoadData());
            assertTrue(PAGES.get(p).getSimpleName(), shadowOf(web).getLastLoadData().data.contains("Network connection failed. Please check your connection."));

            // on the error page back closes the screen: going back would only load the failing page again
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Still one goBack although canGoBack is still true, so the second press closed the
            // screen instead.
            assertEquals(PAGES.get(p).getSimpleName(), 1, shadowOf(web).getGoBackInvocations());
            assertTrue(PAGES.get(p).getSimpleName(), page.isFinishing());
        }
    }

    @Test
    public void facebookPostPublishesTheFeedAndCallsBack() {
        final String[] got = {null};
        FacebookPostContent post = new FacebookPostContent();
        post.postMsg = "I won";
        post.postLinkUrl = "http://www.demo-app.example/";
        // The post screen is only requested here; building it below is enough to publish the feed
        // and call back, with no further clicks.
        proxy.facebookPost(demo, result -> got[0] = result, post);
        Activity fb = Robolectric.buildActivity(FacebookPostActivity.class, shadowOf(demo).getNextStartedActivity()).setup().get();

        // The callback receives "1" once the feed has been published.
        assertEquals("1", got[0]);
        Feed feed = SimpleFacebook.getPublished().get(0);
        assertEquals("I won", feed.getMessage());
        assertEquals("http://www.demo-app.example/", feed.getLink());
        assertTrue(fb.isFinishing());
    }

    @Test
    public void facebookInviteCallsBackWithTheInvitedFriends() {
        final String[] got = {null};
        // Friends are set before the invite; the callback joins their ids with commas in list
        // order, so ["11","22","33"] gives "11,22,33".
        SimpleFacebook.setFriends(Arrays.asList("11", "22", "33"));
        proxy.facebookInvite(demo, result -> got[0] = result, "Come play");
        Activity fb = Robolectric.buildActivity(FacebookInviteActivity.class, shadowOf(demo).getNextStartedActivity()).setup().get();

        assertEquals("11,22,33", got[0]);
        assertTrue(fb.isFinishing());
    }

    @Test
    public void trackingTagsEventsWithTheSignedInSidAndRejectsNonNumericPayments() {
        AppsFlyerProperties af = AppsFlyerProperties.getInstance();
        // Cleared before each call so each assertion proves that this call itself set APP_USER_ID
        // to the SID.
        af.remove(AppsFlyerProperties.APP_USER_ID);
        proxy.TrackEvent(demo, "Login", "Guest");
        assertEquals(sid, af.getString(AppsFlyerProperties.APP_USER_ID));
        af.remove(AppsFlyerProperties.APP_USER_ID);
        proxy.TrackRoleCreated(demo);
        assertEquals(sid, af.getString(AppsFlyerProperties.APP_USER_ID));
        af.remove(AppsFlyerProperties.APP_USER_ID);
        proxy.TrackPaymentEvent(demo, "30");
        assertEquals(sid, af.getString(AppsFlyerProperties.APP_USER_ID));
        try {
            // Must throw NumberFormatException; if it returns, the AssertionError fails the test,
            // since the catch below takes only NumberFormatException.
            proxy.TrackPaymentEvent(demo, "30.5");
            throw new AssertionError("a non-integer amount must be refused");
        } catch (NumberFormatException expected) {
            // as its comment says
        }
    }

    @Test
    public void shareLineOpensTheLineChooserWithTheMessage() {
        proxy.shareLine(demo, "Join me in game");
        Intent chooser = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND Intent in EXTRA_INTENT; that Intent names an explicit
        // component, so it goes straight to that package's chat-select activity.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join me in game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("jp.naver.line.android", send.getComponent().getPackageName());
        assertEquals("jp.naver.line.android.activity.selectchat.SelectChatActivity", send.getComponent().getClassName());
    }
}
