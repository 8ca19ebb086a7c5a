/*
 * Shows a confirmation screen naming the item to buy and passes the user's choice on to
 * GPPurchaseHelperActivity. onCreate reads serverID, itemID, itemName and payload from its intent,
 * binds the layout's views by resource name and applies the SDK font. Each button then starts the
 * helper with its own extras and closes this screen.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivevo.sdk.IGameSDKProxyGoogleCallback;
import com.mivevo.sdk.util.ResourceHelper;

public class GPPurchaseItemActivity extends Activity {
	/**********************************************************************************************/
	private TextView labItemName;
	private Button btnPurchase;
	private Button btnCancel;
	/**********************************************************************************************/
	private String _serverID = "";
	private String _itemID = "";
	private String _itemName = "";
	private String _payload = "";

	private IGameSDKProxyGoogleCallback _GPPurchaseItemCallback = null;
	/**********************************************************************************************/
	private View.OnClickListener onCLick_btnPurchase = new View.OnClickListener() {
		// Copies the received purchase fields unchanged and sets iscancel to false, so the helper
		// goes on to billing setup and the purchase flow.
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("serverID", _serverID);
			intent.putExtra("itemID", _itemID);
			intent.putExtra("itemName", _itemName);
			intent.putExtra("payload", _payload);
			intent.putExtra("iscancel", false);
			intent.setClass(GPPurchaseItemActivity.this, GPPurchaseHelperActivity.class);
			// finish before startActivity still starts the helper; this screen just leaves the
			// back stack, so back from the helper does not return here.
			finish();
			startActivity(intent);
		}
	};
	/**********************************************************************************************/
	private View.OnClickListener onCLick_btnCancel = new View.OnClickListener() {
		// Sends blank fields with iscancel true; the helper then only reports the cancel to
		// GameSDKProxy and closes without touching billing.
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("serverID", "");
			intent.putExtra("itemID", "");
			intent.putExtra("itemName", "");
			intent.putExtra("payload", "");
			intent.putExtra("iscancel", true);
			intent.setClass(GPPurchaseItemActivity.this, GPPurchaseHelperActivity.class);
			finish();
			startActivity(intent);
		}
	};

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
		setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_gp_purchase"));

		// These extras come from whoever starts this screen and are forwarded as they are by the
		// purchase button.
		Intent intent = getIntent();
		_serverID = intent.getStringExtra("serverID");
		_itemID = intent.getStringExtra("itemID");
		_itemName = intent.getStringExtra("itemName");
		_payload = intent.getStringExtra("payload");

		labItemName = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labItemName"));
		btnPurchase = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnPurchase"));
		btnCancel = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnCancel"));

		// The font file path is itself a string resource and the face is loaded from assets; the
		// same face goes on the label and both buttons.
		Typeface fontHY = Typeface.createFromAsset(this.getAssets(), this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));

		labItemName.setTypeface(fontHY);
		btnPurchase.setTypeface(fontHY);
		btnCancel.setTypeface(fontHY);

		btnPurchase.setOnClickListener(onCLick_btnPurchase);
		btnCancel.setOnClickListener(onCLick_btnCancel);

		// The item name from the intent is shown as it is received.
		labItemName.setText(_itemName);

	}
}
