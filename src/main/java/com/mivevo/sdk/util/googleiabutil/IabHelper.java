/*
 * Wraps the Play billing AIDL service for one-time items. startSetup binds and checks support.
 * queryInventoryAsync and consumeAsync run on worker threads and post results to the main thread.
 * launchPurchaseFlow starts the buy screen, and handleActivityResult finishes it. _service is set
 * on connect and cleared on disconnect or dispose. Every other call depends on it, and before
 * setup succeeds they report a failure code.
 */
package com.mivevo.sdk.util.googleiabutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Google Play in-app billing (API version 3, "inapp" items only) over IInAppBillingService.
 * Call startSetup first and dispose when done. All listeners are called on the main thread.
 * Purchase signatures are not checked here.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	/**
	 * 0 and 3 are Play billing response codes. The negative values are this helper's own, so they
	 * cannot clash with Play's non-negative codes.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context _context;
	/**
	 * Brings worker-thread results back to the main thread, so listeners never run on a background
	 * thread.
	 */
	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private boolean _debugLog = false;
	/**
	 * Null until onServiceConnected runs and again after a disconnect or dispose. The async
	 * methods read it once, when they start.
	 */
	private IInAppBillingService _service;
	private ServiceConnection _serviceConn;
	/**
	 * Records whether bindService succeeded, so dispose only unbinds a live binding. unbindService
	 * throws for a connection that was never bound.
	 */
	private boolean _bound = false;
	/**
	 * Starts at -1. It keeps the latest purchase flow's code even after the flow ends.
	 */
	private int _requestCode = -1;
	/**
	 * Only one purchase can be pending. A second launchPurchaseFlow replaces the first listener.
	 */
	private OnIabPurchaseFinishedListener _purchaseListener;

	/**
	 * The public key is kept by the caller for its server check; this helper does not verify
	 * signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		_context = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		_debugLog = enable;
	}

	/**
	 * Binds the billing service and reports whether it supports API version 3 for "inapp".
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		_serviceConn = new ServiceConnection() {
			// ServiceConnection callbacks run on the main thread, so the setup listener does too.
			// If the system reconnects after a disconnect, this runs and calls the listener again.
			public void onServiceConnected(ComponentName name, IBinder service) {
				_service = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				if (_service == null) {
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device");
				} else {
					try {
						int response = _service.isBillingSupported(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP);
						// The code is passed through as-is. For example, 3 from the service gives
						// a failed result with code 3.
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful" : "Billing v3 not supported (response " + response + ")");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing");
					}
				}
				logDebug("Setup finished: " + result);
				if (listener != null) listener.onIabSetupFinished(result);
			}

			public void onServiceDisconnected(ComponentName name) {
				_service = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package keeps the bind to the Play Store app. Without it, newer Android
		// versions reject the service intent.
		serviceIntent.setPackage("com.android.vending");
		_bound = _context.bindService(serviceIntent, _serviceConn, Context.BIND_AUTO_CREATE);
		// When binding fails, the listener is told before startSetup returns, and
		// onServiceConnected never runs.
		if (!_bound && listener != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}

	/**
	 * Reads the owned "inapp" purchases, then the details of those SKUs, off the main thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Captured once on the calling thread. If setup has not connected yet, the worker reports
		// "Billing service not connected".
		final IInAppBillingService service = _service;
		new Thread(new Runnable() {
			public void run() {
				// Handed to the listener even on failure, possibly half filled, for example with
				// purchases but no SKU details.
				final Inventory inventory = new Inventory();
				final IabResult result = queryInventory(service, inventory);
				logDebug("Inventory query finished: " + result);
				_mainHandler.post(new Runnable() {
					public void run() {
						if (listener != null) listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryInventory(IInAppBillingService service, Inventory inventory) {
		if (service == null) {
			return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected");
		}
		String packageName = _context.getPackageName();
		try {
			Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
			// A bundle with no RESPONSE_CODE counts as success. See getResponseCode.
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error querying owned items (response " + response + ")");
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if (dataList == null) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "Owned items response has no purchase data");
			}
			ArrayList<String> skus = new ArrayList<String>();
			for (int i = 0; i < dataList.size(); i++) {
				// A missing or shorter signature list gives the purchase a null signature instead
				// of throwing.
				String signature = (signatureList != null && i < signatureList.size()) ? signatureList.get(i) : null;
				Purchase purchase = new Purchase(dataList.get(i), signature);
				inventory.addPurchase(purchase);
				// optString yields "" when productId is absent, so such purchases share the key
				// "".
				skus.add(purchase.getSku());
			}

			// With no owned items the details call is skipped, and the result is success with an
			// empty inventory.
			if (!skus.isEmpty()) {
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", skus);
				Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
				response = getResponseCode(details);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error querying SKU details (response " + response + ")");
				}
				ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
				if (detailsList == null) {
					return new IabResult(IABHELPER_BAD_RESPONSE, "SKU details response has no details list");
				}
				for (String json : detailsList) {
					inventory.addSkuDetails(new SkuDetails(json));
				}
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while querying inventory");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bad JSON while querying inventory");
		}
	}

	/**
	 * Starts the Google Play buy screen for the SKU. The result comes back through the activity's
	 * onActivityResult, which must pass it to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		IabResult failure;
		try {
			// a null bundle (service not connected) reads as a bad response
			Bundle buyIntentBundle = (_service == null) ? null : _service.getBuyIntent(API_VERSION, _context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			// With no bundle this returns -1002, so the failure reads "Unable to buy item
			// (response -1002)".
			int response = getResponseCode(buyIntentBundle);
			PendingIntent pendingIntent = (buyIntentBundle == null) ? null : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				failure = new IabResult(response, "Unable to buy item (response " + response + ")");
			} else if (pendingIntent == null) {
				failure = new IabResult(IABHELPER_BAD_RESPONSE, "Buy intent missing");
			} else {
				// Listener and request code are stored only when the buy screen really starts.
				// Every other path reports straight to the listener below.
				_purchaseListener = listener;
				_requestCode = requestCode;
				// Empty fill-in intent and zero flags. The result returns to act's
				// onActivityResult under requestCode.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send purchase intent");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while starting purchase flow");
		}
		// Clears any listener left by an earlier flow, so it cannot receive this failure.
		_purchaseListener = null;
		logDebug("Purchase flow failed: " + failure);
		if (listener != null) listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Returns false when the result is not for the purchase flow's request code. Otherwise reports
	 * the purchase, or a failure, to the purchase listener and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code returns false, so the activity can handle it itself.
		if (requestCode != _requestCode) return false;

		OnIabPurchaseFinishedListener listener = _purchaseListener;
		// Taken and cleared first, so a repeated result with the same code reaches no listener but
		// still returns true.
		_purchaseListener = null;
		// With no Intent, the response is -1002. With an Intent that lacks RESPONSE_CODE, it is 0.
		int response = (data == null) ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		String purchaseData = (data == null) ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = (data == null) ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");

		IabResult result;
		Purchase purchase = null;
		// Branch order matters. A RESULT_CANCELED with any response is reported as -1005.
		// RESULT_OK with response 0 but no purchase data ends as "Purchase data missing".
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			try {
				purchase = new Purchase(purchaseData, signature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled");
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Purchase failed (response " + response + ")");
		} else {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data missing");
		}
		logDebug("Purchase finished: " + result);
		if (listener != null) listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Consumes the purchase off the main thread so the SKU can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Service and package name are captured on the calling thread. A dispose that runs later
		// does not stop a consume already started.
		final IInAppBillingService service = _service;
		final String packageName = _context.getPackageName();
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				if (service == null) {
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected");
				} else {
					try {
						int response = service.consumePurchase(API_VERSION, packageName, purchase.getToken());
						// The service's own code is passed through. Only 0 makes the result a
						// success.
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku() + " (response " + response + ")");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while consuming " + purchase.getSku());
					}
				}
				logDebug("Consume finished: " + result);
				final IabResult finalResult = result;
				_mainHandler.post(new Runnable() {
					public void run() {
						if (listener != null) listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Unbinds the billing service and forgets the pending purchase listener.
	 */
	public void dispose() {
		// Unbinds only a live binding. The fields below are cleared anyway, so later calls report
		// not connected.
		if (_bound) {
			_context.unbindService(_serviceConn);
		}
		_bound = false;
		_serviceConn = null;
		_service = null;
		// After this, handleActivityResult still claims its request code but has no listener to
		// report to.
		_purchaseListener = null;
	}

	/** RESPONSE_CODE of the bundle; a missing code means OK. */
	private static int getResponseCode(Bundle bundle) {
		// Integer and Long values both pass the Number check. Any other type counts as a bad
		// response.
		if (bundle == null) return IABHELPER_BAD_RESPONSE;
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null) return BILLING_RESPONSE_RESULT_OK;
		if (code instanceof Number) return ((Number) code).intValue();
		return IABHELPER_BAD_RESPONSE;
	}

	private void logDebug(String msg) {
		// Writes only after enableDebugLogging(true). It uses its own "IabHelper" tag.
		if (_debugLog) Log.d(TAG, msg);
	}
}
