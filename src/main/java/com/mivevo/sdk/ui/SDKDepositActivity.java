/*
 * Adds a one-time close report to the shared SDK web page.
 */
package com.mivevo.sdk.ui;

import com.mivevo.sdk.GameSDKConfig;
import com.mivevo.sdk.GameSDKProxy;

/**
 * Fullscreen WebView screen that shows the deposit page for the current server, game and SDK token.
 * GameSDKProxy.onSDKDepositFinished is called once when the page closes.
 */
public class SDKDepositActivity extends SDKWebPageActivity {
	/**
	 * Guard so the report happens once, whether finish, onDestroy or both run.
	 */
	private boolean _depositReported = false;

	public SDKDepositActivity() {
		super("titleDeposit", GameSDKConfig.SDKUrl.SDK_DEPOSIT);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish(), so the close is reported even when back, btnBack or the error
		// path ends the screen.
		reportDepositFinished();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped during a configuration change, because the activity is recreated and the page
		// has not closed.
		if (!isChangingConfigurations()) reportDepositFinished();
	}

	/** Tells GameSDKProxy once that the deposit page has closed. */
	private void reportDepositFinished() {
		if (!_depositReported) {
			_depositReported = true;
			GameSDKProxy.getInstance().onSDKDepositFinished();
		}
	}
}
