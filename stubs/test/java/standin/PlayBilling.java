// Stands in for Google Play's in-app billing service (IInAppBillingService, API 3) on the phone:
// product details, owned purchases, buy intents and consumption. Nothing is paid unless a test says so.
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unpaid by default: getBuyIntent answers RESPONSE_CODE 1 (user cancelled). How a test completes
 * a purchase:
 * <ol>
 * <li>{@code s.billing.addProduct(sku, 0.99, "Gems"); s.billing.payNextPurchase();}</li>
 * <li>let the app start the purchase (GPPurchaseItem, then the buy button; build the started
 *     GPPurchaseHelperActivity from {@code shadowOf(app).getNextStartedActivity()});</li>
 * <li>{@code s.runUntil(() -> shadowOf(helper).getLastIntentSenderRequest() != null);} - the app
 *     called {@code startIntentSenderForResult} with the BUY_INTENT; Robolectric records it;</li>
 * <li>{@code ShadowActivity.IntentSenderRequest req = shadowOf(helper).getLastIntentSenderRequest();
 *     shadowOf(helper).callOnActivityResult(req.requestCode, Activity.RESULT_OK, s.billing.purchaseResult());}
 *     - the store's answer (the purchase is now owned until consumed);</li>
 * <li>{@code s.runUntil(() -> !s.sdk.verifiedPurchases().isEmpty());}</li>
 * </ol>
 */
public final class PlayBilling extends IInAppBillingService.Stub {

    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String STORE_PACKAGE = "com.android.vending";
    static final String SERVICE_CLASS = "com.android.vending.billing.InAppBillingService";

    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Context context;
    private final PrivateKey signingKey;
    private final Map<String, String> products = new LinkedHashMap<String, String>();   // sku -> details JSON
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();  // sku -> {purchase JSON, signature, token}
    private final List<String> calls = new ArrayList<String>();
    private boolean payNext;
    private String[] pending;
    private int nextOrder = 1;

    PlayBilling(Context context, PrivateKey signingKey) {
        this.context = context;
        this.signingKey = signingKey;
    }

    /** Lists a product in the store, priced in US dollars. */
    public synchronized void addProduct(String sku, double priceUsd, String title) {
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                    .put("price", String.format(java.util.Locale.US, "$%.2f", priceUsd))
                    .put("price_amount_micros", String.valueOf(Math.round(priceUsd * 1_000_000)))
                    .put("price_currency_code", "USD").put("title", title).put("description", title).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user will pay: the next getBuyIntent answers with a buy intent (RESPONSE_CODE 0). */
    public synchronized void payNextPurchase() {
        payNext = true;
    }

    /**
     * The Intent the store sends back once the user paid for the purchase that the last buy intent
     * started (RESPONSE_CODE 0, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE). The item is owned from
     * now on until consumed.
     */
    public synchronized Intent purchaseResult() {
        if (pending == null) throw new IllegalStateException("no buy intent was given out (payNextPurchase first)");
        String[] p = pending;
        pending = null;
        try {
            owned.put(new JSONObject(p[0]).getString("productId"), p);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", p[0])
                .putExtra("INAPP_DATA_SIGNATURE", p[1]);
    }

    /** The calls the app made, e.g. "getBuyIntent com.x.y 0". */
    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    // ---------------------------------------------------------------------------------------

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        calls.add("isBillingSupported " + type);
        // A "subs" query answers BILLING_UNAVAILABLE here, whereas Play answers OK for
        // subscriptions on devices that support them.
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        calls.add("getSkuDetails " + skus);
        Bundle b = new Bundle();
        if (skus == null) {
            b.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return b;
        }
        ArrayList<String> details = new ArrayList<String>();
        // The type argument is not checked, so a "subs" query lists inapp products too; Play
        // returns only products of the requested type.
        for (String sku : skus) {
            if (products.containsKey(sku)) details.add(products.get(sku));
        }
        b.putInt("RESPONSE_CODE", OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        boolean pay = payNext;
        payNext = false;
        // Without payNextPurchase this answers USER_CANCELED straight away; Play instead hands out
        // a BUY_INTENT and reports a cancel later, in the purchase activity's result.
        int code = !pay ? USER_CANCELED : !products.containsKey(sku) ? ITEM_UNAVAILABLE
                : owned.containsKey(sku) ? ITEM_ALREADY_OWNED : OK;
        calls.add("getBuyIntent " + sku + " " + code);
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        if (code != OK) return b;
        try {
            String token = StandIns.randomHex(24);
            String json = new JSONObject()
                    .put("orderId", String.format("GPA.3300-0000-0000-%05d", nextOrder++))
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload == null ? "" : developerPayload)
                    .put("purchaseToken", token).toString();
            pending = new String[] {json, sign(json), token};
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage(STORE_PACKAGE).putExtra("sku", sku);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        calls.add("getPurchases " + type);
        ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
        if ("inapp".equals(type)) {
            for (Map.Entry<String, String[]> e : owned.entrySet()) {
                skus.add(e.getKey());
                data.add(e.getValue()[0]);
                signatures.add(e.getValue()[1]);
            }
        }
        Bundle b = new Bundle();
        // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is ever set, so every owned
        // item comes in one reply; Play may split the list across pages.
        b.putInt("RESPONSE_CODE", OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            if (e.getValue()[2].equals(purchaseToken)) {
                owned.remove(e.getKey());
                calls.add("consumePurchase " + e.getKey() + " " + OK);
                return OK;
            }
        }
        calls.add("consumePurchase ? " + ITEM_NOT_OWNED);
        return ITEM_NOT_OWNED;
    }

    /** Play's signature of purchase data: Base64 of SHA1withRSA with the app's Play key. */
    private String sign(String data) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(signingKey);
            s.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
