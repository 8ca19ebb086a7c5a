/*
 * Looks up the store's details for one SKU, passed in the "sku" extra, without showing any content
 * of its own. onCreate builds an IabHelper from the publish key held by the SDK's login helper and
 * starts its setup. On success the setup callback queries the inventory, and the inventory
 * listener keeps the SKU's details as text and closes the activity. A failed setup closes the
 * activity at once, while a failed query shows a dialog whose OK button closes it.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.util.ResourceHelper;
import com.mivevo.sdk.util.googleiabutil.IabHelper;
import com.mivevo.sdk.util.googleiabutil.IabResult;
import com.mivevo.sdk.util.googleiabutil.Inventory;
import com.mivevo.sdk.util.googleiabutil.SkuDetails;

public class GPGetSkuDetailsHelpActivity extends Activity {
	private static final String TAG = "GPGetSkuDetailsHelpActivity";
	// Debug tag, for logging
	/**********************************************************************************************/
	IabHelper _IABHelper;
	private GameSDKProxy _SDKProxy;
	static final int RC_REQUEST = 10001; // request code for the in-app
											// billing purchase flow
	/**********************************************************************************************/
	private String _sku = "";
	private String _skuDetails = "";
	private SkuDetails skudetails = null;
	private String titleGPMsg = "";

	/**********************************************************************************************/
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs when queryInventoryAsync completes; the null check returns early if _IABHelper has
		// been cleared while the query was in flight.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// make certain the app still exists (that it has not been closed
			// during our request)
			if (_IABHelper == null)
				return;
			// Is it a failure?
			if (result.isFailure()) {
				// complain goes through showBindAlertDialog, so the activity stays open until the
				// user presses OK.
				complain("Failed to query inventory: " + result);
				return;
			}
			//composite param _skuDetails
			if(!_sku.isEmpty()){
				skudetails =  inventory.getSkuDetails(_sku);
				Log.e("=========getSkuDetails=========", "skudetails = " + inventory.getSkuDetails(_sku));
				// The activity closes here only when the inventory returns details for this SKU;
				// with an empty _sku or an unknown SKU it stays open.
				if(inventory.getSkuDetails(_sku) != null){
					_skuDetails = skudetails.toString();
					Log.e("=========getSkuDetails=========", "_skuDetails = " + _skuDetails);
					finish();
				}
			}
		}
	};
	/**********************************************************************************************/
	void complain(String message) {
		showBindAlertDialog("Error: " + message);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		_sku 			= intent.getStringExtra("sku");

		_SDKProxy = GameSDKProxy.getInstance();

		getApplicationContext();
		String base64EncodedPublicKey = _SDKProxy.getLoginHelper().getPublishKey();
		_IABHelper = new IabHelper(this, base64EncodedPublicKey);
		_IABHelper.enableDebugLogging(true);
		// Setup is asynchronous, so the inventory query is issued from inside this callback and
		// runs only after setup reports success.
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

	public void showBindAlertDialog(String msg) {
		final String message = msg;
		// The title is resolved by resource name on the calling thread, before the dialog itself
		// is built on the UI thread.
		titleGPMsg = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "titleGPMsg"));
		// runOnUiThread lets this method be called from any thread, including billing or network
		// callbacks.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(GPGetSkuDetailsHelpActivity.this);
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
