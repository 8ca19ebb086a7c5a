/*
 * Tests the SDK-points purchase, the deposit page and Google Play billing end to end from the
 * demo's MainActivity. Each test sets prices, balances and store products through the StandIns
 * object, signs in as a guest where it needs a session, then starts a flow through GameSDKProxy.
 * Every screen is built with next() from the Intent the app last started, and asynchronous server
 * or billing replies are awaited with runUntil before anything is asserted. The helpers at the end
 * read views, check and pop started Intents, and build Base64 JSON replies so a test can call a
 * screen's server callbacks directly.
 */
package com.mivevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivevo.sdk.iap.GPPurchaseInfo;
import com.mivevo.sdk.iap.SDKPurchaseInfo;
import com.mivevo.sdk.ui.GPPurchaseHelperActivity;
import com.mivevo.sdk.ui.GPPurchaseItemActivity;
import com.mivevo.sdk.ui.SDKDepositActivity;
import com.mivevo.sdk.ui.SDKPurchaseItemActivity;
import com.mivevo.sdkdemo.AppResources.ViewIds;
import com.mivevo.sdkdemo.MainActivity;
import com.mivevo.sdkdemo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.SdkServer;
import standin.StandIns;

/** SDK points purchase, deposit page, Google Play purchase and SKU details, driven from the SDK demo. */
@RunWith(RobolectricTestRunner.class)
public class SdkPurchaseTest {

    /**
     * ITEM is the SDK-points item; SKU and SKU2 are Google Play product ids that the GP tests
     * register with billing before use.
     */
    private static final String ITEM = "com_mivevo_sdktest_p1";
    private static final String SKU = "com.tygamesdk.demo.290001";
    private static final String SKU2 = "com.tygamesdk.demo.290002";

    private StandIns s;
    private MainActivity main;
    private GameSDKProxy sdk;

    /** Records what an IGameSDKProxyGoogleCallback is told. */
    private static final class GoogleCallback implements IGameSDKProxyGoogleCallback {
        final List<String> finished = new ArrayList<>();
        final List<Boolean> canceled = new ArrayList<>();

        @Override public void onFinished(String result) { finished.add(result); }
        @Override public void onCanceled(boolean result) { canceled.add(result); }
    }

    @Before
    public void setUp() {
        // A fresh StandIns per test; there is no sign-in here because the SKU-details test runs
        // without one.
        s = StandIns.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = GameSDKProxy.getInstance();
    }

    @Test
    public void sdkPurchaseShowsTheItemAndPaysWithPoints() throws Exception {
        // Price 30 with balance 100 gives "30 NT$" and "100 NT$" on screen, and 100 - 30 = 70 once
        // the purchase goes through.
        s.sdk.setPrice(ITEM, 30);
        s.sdk.setStartingBalance(100);
        String sid = signInAsGuest();
        List<String> orders = new ArrayList<>();
        // Server "1", item, display name and payload "pay-1"; the payload comes back unchanged as
        // DeveloperPayload.
        sdk.SDKPurchaseItem(main, orders::add, "1", ITEM, "Gem pack", "pay-1");
        SDKPurchaseItemActivity screen = next(SDKPurchaseItemActivity.class);
        // Confirm only becomes visible after the item-info reply arrives, so waiting for it keeps
        // the labels from being read too early.
        s.runUntil(() -> visible(screen, ViewIds.btnConfirm_form));
        assertEquals("Gem pack", text(screen, ViewIds.labItemName_form));
        assertEquals("30 NT$", text(screen, ViewIds.labItemPrice_form));
        assertEquals("100 NT$", text(screen, ViewIds.labAccValue_form));

        screen.findViewById(ViewIds.btnConfirm_form).performClick();
        s.runUntil(() -> !orders.isEmpty());
        SdkServer.Order order = s.sdk.orders().get(0);
        // The callback gets exactly the orderID the server recorded, and only once.
        assertEquals(Collections.singletonList(order.orderID), orders);
        SDKPurchaseInfo info = sdk.getLastSDKPurchaseInfo();
        assertEquals(order.orderID, info.OrderID);
        assertEquals(ITEM, info.ProductId);
        assertEquals(0, info.PurchaseState);
        assertEquals("pay-1", info.DeveloperPayload);
        assertEquals(order.signature, info.Signature);
        assertEquals(screen.getString(R.string.alertBuySuccess), text(screen, ViewIds.labAlarmMsg_form));
        assertEquals(70, s.sdk.balance(sid));
    }

    @Test
    public void lowBalanceOffersRefillAndRetryReplaysThePurchase() {
        // No starting balance is set, so the account shows "0 NT$", below the price of 30.
        s.sdk.setPrice(ITEM, 30);
        signInAsGuest();
        List<String> orders = new ArrayList<>();
        sdk.SDKPurchaseItem(main, orders::add, "1", ITEM, "Gem pack", "pay-2");
        SDKPurchaseItemActivity screen = next(SDKPurchaseItemActivity.class);
        // With too little balance the screen shows refill instead of confirm.
        s.runUntil(() -> visible(screen, ViewIds.btnRefill_form));
        assertFalse(visible(screen, ViewIds.btnConfirm_form));
        assertEquals("0 NT$", text(screen, ViewIds.labAccValue_form));
        assertEquals(screen.getString(R.string.alertInsufficientAmount), text(screen, ViewIds.labAlarmMsg_form));

        screen.findViewById(ViewIds.btnRefill_form).performClick();
        // Refill closes the purchase screen and starts the deposit page; next() checks which
        // activity was started.
        assertTrue(screen.isFinishing());
        next(SDKDepositActivity.class);

        // Balance is raised after the screen closed; retryLastSDKPurchase takes no arguments yet
        // replays the stored request, so the new order still carries "pay-2" and the item name.
        s.sdk.setStartingBalance(50); // the user topped up
        sdk.retryLastSDKPurchase();
        SDKPurchaseItemActivity again = next(SDKPurchaseItemActivity.class);
        s.runUntil(() -> visible(again, ViewIds.btnConfirm_form));
        again.findViewById(ViewIds.btnConfirm_form).performClick();
        s.runUntil(() -> !orders.isEmpty());
        assertEquals("pay-2", s.sdk.orders().get(0).clientPayload);
        assertEquals("Gem pack", text(again, ViewIds.labItemName_form));
    }

    @Test // Replies of CHECK_ITEM_INFO and SDK_PURCHASE whose hash does not fit are refused
    public void repliesWithAWrongHashAreRefused() throws Exception {
        s.sdk.setPrice(ITEM, 30);
        String sid = signInAsGuest();
        List<String> orders = new ArrayList<>();
        sdk.SDKPurchaseItem(main, orders::add, "1", ITEM, "Gem pack", "pay-3");
        SDKPurchaseItemActivity screen = next(SDKPurchaseItemActivity.class);
        s.runUntil(() -> visible(screen, ViewIds.btnRefill_form)); // the server's reply: balance 0
        // The forged replies reuse the real pack id and SID, so only the hash is wrong and only
        // the hash check can refuse them.
        String pack = sdk.getSDKConfig().getValue(GameSDKConfig.ConfigKey.PACK_ID);
        String badHash = "0123456789abcdef0123456789abcdef";

        // The reply claims 1000 points and an unlocked item; because its hash is refused, the
        // balance stays "0 NT$", confirm stays hidden and the item-info error shows.
        screen.onComplete_getSDKItemInfo(reply("code", "1", "msg", "OK", "packID", pack, "sid", sid,
                "creditPoints", "1000", "isLocked", "0", "itemID", ITEM, "price", "30", "time", "1", "hash", badHash));
        assertFalse(visible(screen, ViewIds.btnConfirm_form));
        assertEquals("0 NT$", text(screen, ViewIds.labAccValue_form));
        assertEquals(screen.getString(R.string.alertErrGetItemInfo), text(screen, ViewIds.labMsg_form));

        // A purchase reply with a bad hash delivers no orderID to the callback and shows both
        // buy-failed and verification-failed messages.
        screen.onComplete_purchaseSDKItem(reply("code", "1", "msg", "OK", "sid", sid, "packID", pack, "itemID", ITEM,
                "price", "30", "time", "1", "orderID", "SDK99999999", "productId", ITEM, "purchaseState", "0",
                "clientPayload", "pay-3", "signature", "forged", "hash", badHash));
        assertTrue(orders.isEmpty());
        assertEquals(screen.getString(R.string.alertBuyFailed), text(screen, ViewIds.labAlarmMsg_form));
        assertEquals(screen.getString(R.string.alertVerificationFailed), text(screen, ViewIds.labMsg_form));
    }

    @Test
    public void depositPageOpensWithTheSessionAndClosingCallsBack() {
        String sid = signInAsGuest();
        List<String> closed = new ArrayList<>();
        sdk.SDKDeposit(main, closed::add, "1");
        SDKDepositActivity page = next(SDKDepositActivity.class);
        String url = shadowOf((WebView) page.findViewById(ViewIds.webPage)).getLastLoadedUrl();
        // Fetches the page the WebView loaded, to check that the deposit URL carried the SID and
        // server "1".
        String body = StandIns.webGet(url).body;
        assertTrue(body, body.contains("<h1>DEPOSIT</h1>") && body.contains("Signed in as SID " + sid)
                && body.contains("Server 1"));
        assertTrue(closed.isEmpty());

        page.findViewById(ViewIds.btnBack).performClick();
        // Back closes the page and calls back once with an empty string.
        assertEquals(Collections.singletonList(""), closed);
    }

    @Test
    public void googlePlayPurchaseIsVerifiedReportedAndLogged() throws Exception {
        String sid = signInAsGuest();
        s.billing.addProduct(SKU, 0.99, "Gems");
        // Lets the next purchase be paid; the unpaid test leaves this out, and there the helper
        // finishes without launching a buy flow.
        s.billing.payNextPurchase();
        GoogleCallback cb = new GoogleCallback();
        sdk.GPPurchaseItem(main, cb, "1", SKU, "Gems", "pay-4");
        GPPurchaseItemActivity confirm = next(GPPurchaseItemActivity.class);
        assertEquals("Gems", text(confirm, ViewIds.labItemName));
        confirm.findViewById(ViewIds.btnPurchase).performClick();

        GPPurchaseHelperActivity helper = next(GPPurchaseHelperActivity.class);
        // The helper gets the buy intent asynchronously and then launches it for a result, which
        // Robolectric records; the test waits until that request exists.
        s.runUntil(() -> shadowOf(helper).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest req = shadowOf(helper).getLastIntentSenderRequest();
        Intent paid = s.billing.purchaseResult();
        // Hands the billing purchase data back under the helper's own request code, which starts
        // verification with the SDK server and the log track.
        shadowOf(helper).callOnActivityResult(req.requestCode, Activity.RESULT_OK, paid);
        // The callback and the log track can arrive separately, so the test waits for both.
        s.runUntil(() -> !cb.finished.isEmpty() && !s.sdk.logTracks().isEmpty());

        assertEquals(Collections.singletonList(SKU), cb.finished);
        JSONObject verified = s.sdk.verifiedPurchases().get(0);
        GPPurchaseInfo info = sdk.getLastGPPurchaseInfo();
        assertEquals(verified.getString("orderId"), info.OrderID);
        assertEquals(SKU, info.ProductId);
        assertEquals("pay-4", info.DeveloperPayload);
        assertEquals(verified.getString("purchaseToken"), info.PurchaseToken);
        assertEquals(verified.getString("sdkSignature"), info.Signature);
        // The store's purchase data and signature are passed on unchanged; SkuDetails is "" in
        // this flow.
        assertEquals(paid.getStringExtra("INAPP_PURCHASE_DATA"), info.OriginalJson);
        assertEquals(paid.getStringExtra("INAPP_DATA_SIGNATURE"), info.OriginalSignature);
        assertEquals("", info.SkuDetails);

        Map<String, String> log = s.sdk.logTracks().get(0);
        // Compares the log fields as one list, so a failure shows all five values together.
        assertEquals(Arrays.asList("IAB", sid, "1", info.OrderID, SKU), Arrays.asList(
                log.get("logType"), log.get("sid"), log.get("server"), log.get("orderID"), log.get("productID")));
    }

    @Test
    public void cancelledOrUnpaidGooglePlayPurchaseDeliversNoPurchase() {
        signInAsGuest();
        s.billing.addProduct(SKU, 0.99, "Gems");
        GoogleCallback cb = new GoogleCallback();
        sdk.GPPurchaseItem(main, cb, "1", SKU, "Gems", "pay-5");
        // Cancel still starts the helper, which reports onCanceled(true) and finishes without
        // contacting billing.
        next(GPPurchaseItemActivity.class).findViewById(ViewIds.btnCancel).performClick();
        GPPurchaseHelperActivity cancelled = next(GPPurchaseHelperActivity.class);
        assertEquals(Collections.singletonList(true), cb.canceled);
        assertTrue(cancelled.isFinishing());

        // Reuses the same callback, so canceled still holds one entry and finished must stay
        // empty.
        sdk.GPPurchaseItem(main, cb, "1", SKU, "Gems", "pay-6");
        next(GPPurchaseItemActivity.class).findViewById(ViewIds.btnPurchase).performClick();
        GPPurchaseHelperActivity unpaid = next(GPPurchaseHelperActivity.class);
        s.runUntil(unpaid::isFinishing);
        // getBuyIntent was requested for SKU with server "1", but no intent sender was launched,
        // no purchase was delivered and no GP_PURCHASE_VERIFY request was sent.
        assertTrue(s.billing.calls().toString(), s.billing.calls().contains("getBuyIntent " + SKU + " 1"));
        assertNull(shadowOf(unpaid).getLastIntentSenderRequest());
        assertTrue(cb.finished.isEmpty());
        assertTrue(s.requests("GP_PURCHASE_VERIFY").isEmpty());
    }

    @Test
    public void skuDetailsListTheProductsTheStoreKnows() throws Exception {
        s.billing.addProduct(SKU, 0.99, "Gems");
        s.billing.addProduct(SKU2, 4.99, "Gold");
        // Idles for 100 so the billing connection started at init is in place before details are
        // queried.
        s.idleFor(100); // the demo user waits: the billing bind from init connects
        List<String> details = new ArrayList<>();
        // Three ids, one never added; only the two known products come back, in request order.
        sdk.getGPSkuDetails(main, details::add, new ArrayList<>(Arrays.asList(SKU, SKU2, "com.tygamesdk.demo.unlisted")));
        assertEquals(1, details.size());
        // A single callback carries a JSON array whose elements are JSON strings, each parsed on
        // its own.
        JSONArray list = new JSONArray(details.get(0));
        assertEquals(2, list.length());
        assertEquals(SKU, new JSONObject(list.getString(0)).getString("productId"));
        assertEquals("$4.99", new JSONObject(list.getString(1)).getString("price"));

        // GetItemDetails takes no callback and reports to the one given to getGPSkuDetails, adding
        // a second entry that holds only SKU2.
        sdk.GetItemDetails(main, SKU2); // to the same callback
        assertEquals(2, details.size());
        JSONArray one = new JSONArray(details.get(1));
        assertEquals(1, one.length());
        assertEquals("Gold", new JSONObject(one.getString(0)).getString("title"));
    }

    // ---------------------------------------------------------------------------------------

    private String signInAsGuest() {
        List<String> sids = new ArrayList<>();
        sdk.loginByGuest(main, sids::add);
        s.runUntil(() -> !sids.isEmpty());
        return sids.get(0);
    }

    /** Builds the activity the app started last, after checking that it is the expected one. */
    private static <T extends Activity> T next(Class<T> cls) {
        // Taken from the application's shadow, so starts from any activity count; the class check
        // stops a test from building the wrong screen.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A server reply as the SDK server sends it: Base64 of the JSON of the given name/value pairs. */
    private static String reply(String... pairs) throws Exception {
        JSONObject o = new JSONObject();
        // Reads name/value pairs two at a time, so an odd count throws
        // ArrayIndexOutOfBoundsException; every value is put as a string, e.g. reply("code","1")
        // encodes {"code":"1"}.
        for (int i = 0; i < pairs.length; i += 2) o.put(pairs[i], pairs[i + 1]);
        // UTF-8 bytes in standard Base64, the form the screen callbacks decode.
        return Base64.getEncoder().encodeToString(o.toString().getBytes("UTF-8"));
    }
}
