/*
 * Sets up no layout of its own: onCreate puts the value of _sku into an intent's "sku" extra,
 * starts GPGetSkuDetailsHelpActivity and closes this screen. The button and label fields are never
 * assigned in this class.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class GPGetSkuDetailsActivity extends Activity{
	private Button btnPurchase;
	private Button btnCancel;
	private TextView labItemName;
	
	private String _sku = "";
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Intent intent = new Intent();
		
		intent.putExtra("sku", _sku);
		intent.setClass(GPGetSkuDetailsActivity.this, GPGetSkuDetailsHelpActivity.class);
		
		finish();
		startActivity(intent);
	}
}
