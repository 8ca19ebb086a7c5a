package com.mivevo.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mivevo.sdk.util.googleiabutil.IabHelper;
import com.mivevo.sdk.util.googleiabutil.IabResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

/** IabHelper's failure paths, which GPPurchaseHelperActivity relies on to end a purchase without a callback. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    private static final String SKU = "com.tygamesdk.demo.290001";
    private StandIns s;
    private Activity activity;
    private IabHelper helper;
    private final List<IabResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        s = StandIns.install();
        s.billing.addProduct(SKU, 0.99, "Gems");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new IabHelper(activity, "");
    }

    @Test // A billing service that cannot be bound fails the setup
    public void unbindableBillingServiceFailsSetup() {
        // With the bind action refused, setup fails before returning, so the result is there
        // without pumping.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        helper.startSetup(results::add);
        assertEquals(1, results.size());
        assertTrue(results.get(0).isFailure());
    }

    @Test // A refused buy intent fails the purchase at once
    public void refusedBuyIntentFailsThePurchase() {
        setUpBilling();
        helper.launchPurchaseFlow(activity, SKU, 10001, (result, purchase) -> {
            results.add(result);
            assertNull(purchase);
        }, "payload");
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getResponse()); // the store's "user cancelled"
        // No intent sender was started, so the buy screen never opened.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test // Only the purchase's request code is handled; RESULT_CANCELED fails the purchase
    public void cancelledBuyScreenFailsOnlyItsOwnRequest() {
        setUpBilling();
        // Lets the next buy intent through, so the buy screen is launched and its request code can
        // be read.
        s.billing.payNextPurchase();
        helper.launchPurchaseFlow(activity, SKU, 10001, (result, purchase) -> results.add(result), "payload");
        ShadowActivity.IntentSenderRequest req = shadowOf(activity).getLastIntentSenderRequest();

        // A foreign request code returns false and leaves the purchase listener uncalled, even
        // with a paid result.
        assertFalse(helper.handleActivityResult(req.requestCode + 1, Activity.RESULT_OK, s.billing.purchaseResult()));
        assertTrue(results.isEmpty());
        // The purchase's own code with RESULT_CANCELED is handled and reported as
        // IABHELPER_USER_CANCELLED.
        assertTrue(helper.handleActivityResult(req.requestCode, Activity.RESULT_CANCELED, null));
        assertEquals(1, results.size());
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, results.get(0).getResponse());
    }

    private void setUpBilling() {
        List<IabResult> setup = new ArrayList<>();
        helper.startSetup(setup::add);
        s.runUntil(() -> !setup.isEmpty());
        assertTrue(setup.get(0).isSuccess());
    }
}
