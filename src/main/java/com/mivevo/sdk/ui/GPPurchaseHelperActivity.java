/*
 * Drives one Google Play in-app purchase and then has the SDK server verify it. onCreate either
 * reports a cancel straight to GameSDKProxy or sets up IabHelper. After setup the inventory is
 * queried, any owned purchase of the item is consumed first, and then the purchase flow is
 * launched with RC_REQUEST. The Play result returns through onActivityResult to
 * purchaseFinishedListener, which keeps the raw JSON and signature and posts them to the verify
 * URL in getSDKSignature. The server's Base64 JSON reply is parsed on the UI thread and handed to
 * GameSDKProxy before the activity finishes; onDestroy disposes the helper and clears _IABHelper
 * so late callbacks stop early.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.mivevo.sdk.GameSDKConfig;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.util.ResourceHelper;
import com.mivevo.sdk.util.googleiabutil.IabHelper;
import com.mivevo.sdk.util.googleiabutil.IabResult;
import com.mivevo.sdk.util.googleiabutil.Inventory;
import com.mivevo.sdk.util.googleiabutil.Purchase;
import com.mivevo.sdk.util.googleiabutil.SkuDetails;
import com.mivevo.sdk.util.http.HttpAsyncRunner;
import com.mivevo.sdk.util.http.HttpParameters;
import com.mivevo.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GPPurchaseHelperActivity extends Activity {
	private static final String TAG = "GPPurchaseHelperActivity";
	/**********************************************************************************************/
	IabHelper _IABHelper;
	private GameSDKProxy _SDKProxy;
	/**
	 * Passed to launchPurchaseFlow as the request code; the billing result comes back with it
	 * through onActivityResult.
	 */
	static final int RC_REQUEST = 10001; // request code for the in-app
											// billing purchase flow
	/**********************************************************************************************/
	private String _serverID = "";
	private String _itemID = "";
	private String _itemName = "";
	private String _payload = "";
	private boolean _isCancel;
	private String _skuDetails = "";
	private SkuDetails skudetails = null;
	/**
	 * Trimmed copy of _itemID set in onCreate; it selects the SKU details and is compared with the
	 * purchased SKU, while the consume and launch calls use the untrimmed _itemID. Example: "
	 * gem100 " gives "gem100".
	 */
	private String ItemSku = "";
	/**
	 * Resource text shown when the verify request returns null; it is loaded in getSDKSignature
	 * before the request starts.
	 */
	private String serverErrLoadingFlag = "";
	private String titleGPMsg = "";
	/**********************************************************************************************/
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// make certain the app still exists (that it has not been closed
			// during our request)
			if (_IABHelper == null)
				return;
			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
			} else {

				// composite param _skuDetails
				if (!ItemSku.isEmpty()) {
					skudetails = inventory.getSkuDetails(ItemSku);
					Log.e("=========getSkuDetails=========", "skudetails = " + inventory.getSkuDetails(ItemSku));
					if (inventory.getSkuDetails(ItemSku) != null) {
						_skuDetails = skudetails.toString();
						Log.e("=========getSkuDetails=========", "_skuDetails = " + _skuDetails);
					}
				}

				// check if purchased
				// if current SKU purchased consume it
				if (inventory.getPurchase(_itemID) != null) {
					_IABHelper.consumeAsync(inventory.getPurchase(_itemID), consumeFinishedListener);
				} else {
					_IABHelper.launchPurchaseFlow(GPPurchaseHelperActivity.this, _itemID, RC_REQUEST, purchaseFinishedListener, _payload);
				}
			}
		}
	};
	/**********************************************************************************************/
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// if we were disposed of in the meantime, quit.
			if (_IABHelper == null) {
				finish();
			} else {

				// Only a successful consume leads on to a new purchase flow; a failure shows the
				// error dialog and ends the activity.
				if (result.isSuccess()) {
					_IABHelper.launchPurchaseFlow(GPPurchaseHelperActivity.this, _itemID, RC_REQUEST, purchaseFinishedListener, _payload);
				} else {
					complain("Error while consuming: " + result);
					finish();
				}
			}
			
		}
	};

	/**********************************************************************************************/
	String originalSignature = "";
	String originalJson = "";
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// if we were disposed of in the meantime, quit.
			if (_IABHelper == null) {
				finish();
			} else if (result.isFailure()) {
				finish();
			} else {
				// A result for any SKU other than ItemSku ends the activity without server
				// verification.
				if (purchase.getSku().equals(ItemSku)) {
					originalSignature = purchase.getSignature();
					originalJson = purchase.getOriginalJson();
					getSDKSignature(purchase);
				} else {
					finish();
				}
			}
		}
	};

	/**********************************************************************************************/
	// verify the purchase with the SDK server
	/**********************************************************************************************/
	String httpResponse = "";
	
	private void getSDKSignature(final Purchase purchase) {
		GameSDKConfig config = _SDKProxy.getSDKConfig();
		String urlStr = config.getURL(GameSDKConfig.SDKUrl.GP_PURCHASE_VERIFY);
		String packageName = config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		String sid = _SDKProxy.getLoginHelper().getSID();
		String serverID = _SDKProxy.getServerID();
		String purchaseInfo = purchase.getOriginalJson();
		String signature = purchase.getSignature();
		// Hash over the fields concatenated in exactly this order by GameSDKConfig.hashString; the
		// same fields are also sent separately, so changing the order changes the hash the server
		// receives.
		String sign = config.hashString(packageName + sid + serverID + purchaseInfo + signature);
		
		// Loaded here on the calling thread so the background callback only has to show it.
		serverErrLoadingFlag = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));

		HttpParameters params = new HttpParameters();
		params.add("pack", packageName);
		params.add("sid", sid);
		params.add("serverID", serverID);
		// NO_WRAP keeps the Base64 text on one line with no newline characters inside the form
		// value; the JSON is turned into bytes with the platform default charset.
		params.add("purchaseInfo", new String(Base64.encode(purchaseInfo.getBytes(), Base64.NO_WRAP)));
		params.add("signature", signature);
		params.add("hash", sign);
		params.add("skuDetails", _skuDetails);

		httpResponse = "";

		HttpAsyncRunner.request(urlStr, params, "POST", new HttpRequestListener() {
		public void onComplete(String response) {
			// inbackground thread !!!
			if (response == null) {
				showBindAlertDialog(serverErrLoadingFlag);
			} else {
				httpResponse = response;
				// Parsing and the GameSDKProxy calls are moved to the UI thread, and finish runs
				// only after onComplete_getSDKSignature returns.
				GPPurchaseHelperActivity.this.runOnUiThread(new Runnable() {
					public void run() {
							// in UI thread !!!
							onComplete_getSDKSignature(httpResponse);
							finish();
						}
					});
				}
			}

			// An I/O failure ends the activity without notifying GameSDKProxy.
			public void onIOException(IOException e) {
				finish();
			}
		});
	}
	
	/**********************************************************************************************/
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	void complain(String message) {
		showBindAlertDialog("Error: " + message);
	}

	/**
	 * Results the helper does not report as handled go to the default implementation; while
	 * _IABHelper is null nothing is forwarded at all.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (_IABHelper != null && !_IABHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Expects the whole response to be Base64 of a JSON object holding at least isValid,
	 * sdkSignature and hash; a missing key throws JSONException, which is only printed, so
	 * GameSDKProxy is not called.
	 */
	public void onComplete_getSDKSignature(String sdkSignature) {
		String orderId = "";
		String packageName = "";
		String productId = "";
		// The "0" defaults keep Long.valueOf and Integer.valueOf parseable when isValid is not
		// "1"; the proxy then receives empty strings, time and state of zero, and productId "".
		String purchaseTime = "0";
		String purchaseState = "0";
		String developerPayload = "";
		String purchaseToken = "";
		try {
			// the response is Base64-encoded JSON
			JSONObject _jsonParserSDKSignature = new JSONObject(new String(Base64.decode(sdkSignature, 0)));
			String isValid = _jsonParserSDKSignature.getString("isValid");

			String localSignature = _jsonParserSDKSignature.getString("sdkSignature");
			// The hash value is not kept, but the read still requires the key to be present.
			_jsonParserSDKSignature.getString("hash");
			
			// Only the exact string "1" counts as valid, and only then are the purchase fields
			// read from the reply.
			if("1".equals(isValid)){
				orderId = _jsonParserSDKSignature.getString("orderId");
				packageName = _jsonParserSDKSignature.getString("packageName");
				productId = _jsonParserSDKSignature.getString("productId");
				purchaseTime = _jsonParserSDKSignature.getString("purchaseTime");
				purchaseState = _jsonParserSDKSignature.getString("purchaseState");
				developerPayload = _jsonParserSDKSignature.getString("developerPayload");
				purchaseToken = _jsonParserSDKSignature.getString("purchaseToken");
				localSignature = _jsonParserSDKSignature.getString("sdkSignature");
			}
			
			// Server fields come first, then the raw Play JSON and signature and the captured SKU
			// details.
			_SDKProxy.setLastGoogleIABInfo(
					orderId, 
					packageName, 
					productId, 
					Long.valueOf(purchaseTime), 
					Integer.valueOf(purchaseState), 
					developerPayload,
					purchaseToken, 
					localSignature, 
					originalJson, 
					originalSignature,
					_skuDetails);
			
			// Called after setLastGoogleIABInfo, so the stored purchase info is already set when
			// the proxy is told the item finished.
			_SDKProxy.onGPPurchaseItemFinished(productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**********************************************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_empty"));

		Intent intent = getIntent();
		_serverID = intent.getStringExtra("serverID");
		_itemID = intent.getStringExtra("itemID");
		_itemName = intent.getStringExtra("itemName");
		_payload = intent.getStringExtra("payload");
		// The default is _isCancel's initial false, so a missing "iscancel" extra starts a
		// purchase.
		_isCancel = intent.getBooleanExtra("iscancel", _isCancel);

		_SDKProxy = GameSDKProxy.getInstance();
		
		// _itemID must be non-null here; trimming strips surrounding whitespace before ItemSku is
		// compared with the SKU Play returns.
		ItemSku = _itemID.trim();

		getApplicationContext();
		String base64EncodedPublicKey = _SDKProxy.getLoginHelper().getPublishKey();

		// A cancel skips billing setup entirely: the proxy is told with true, the activity closes
		// and _IABHelper stays null.
		if (_isCancel) {
			_SDKProxy.onGPPurchaseItemCanceled(true);
			finish();
		} else {
			_IABHelper = new IabHelper(this, base64EncodedPublicKey);
			_IABHelper.enableDebugLogging(true);
			_IABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						finish();
						return;
					} else {
						_IABHelper.queryInventoryAsync(gotInventoryListener);
					}
				}
			});
		}
	}

	/**********************************************************************************************/
	// We're being destroyed. It's important to dispose of the helper here!
	/**********************************************************************************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// very important:
		if (_IABHelper != null) {
			// Every listener checks _IABHelper for null, so clearing it after dispose makes
			// callbacks arriving after destruction return or finish instead of using the disposed
			// helper.
			_IABHelper.dispose();
			_IABHelper = null;
		}
	}

	public void showBindAlertDialog(String msg) {
		final String message = msg;
		titleGPMsg = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "titleGPMsg"));
		// runOnUiThread lets the background HTTP callback call this method directly.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(GPPurchaseHelperActivity.this);
				builder.setTitle(titleGPMsg);
				builder.setMessage(message);
				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				// The dialog cannot be cancelled, so OK, which also finishes the activity, is the
				// only way out.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}
}
