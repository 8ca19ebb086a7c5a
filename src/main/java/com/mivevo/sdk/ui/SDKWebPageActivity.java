/*
 * Base screen for the SDK web pages. A subclass gives a caption resource name and a page id.
 * onCreate builds the UI from resources looked up by name, then loads the URL that GameSDKConfig
 * builds from the proxy's server id, game code and SDK token. A load error replaces the page with
 * an inline message, and pageFailed then makes back close the screen.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mivevo.sdk.GameSDKConfig;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.util.ResourceHelper;

import java.util.HashMap;

/**
 * Fullscreen WebView screen that shows one SDK page for the current server, game and SDK token,
 * captioned with the given title string.
 */
public abstract class SDKWebPageActivity extends Activity {
	/**
	 * Name of a string resource, looked up at runtime. It must exist, or getString throws.
	 */
	private final String _titleName;
	private final GameSDKConfig.SDKUrl _page;
	private WebView webPage;
	// Set once the error page is shown: back then closes the screen instead of reloading the page that failed.
	private boolean pageFailed = false;
	/**
	 * Filled in onCreate before any page loads, so the error handler always has the message text.
	 */
	private String interNetFail = "";

	protected SDKWebPageActivity(String titleName, GameSDKConfig.SDKUrl page) {
		_titleName = titleName;
		_page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both window calls must come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must contain btnBack, labCaption and webPage, or findViewById returns null
		// and the calls below throw.
		setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_webview"));

		GameSDKProxy sdkProxy = GameSDKProxy.getInstance();
		interNetFail = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "networkConnectFailed"));

		Button btnBack = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBack"));
		TextView labCaption = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labCaption"));
		webPage = (WebView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "webPage"));

		labCaption.setText(getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", _titleName)));
		// The font's asset path is itself a string resource, so the font can change without code
		// changes.
		Typeface fontHY = Typeface.createFromAsset(getAssets(), getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));
		btnBack.setTypeface(fontHY);
		labCaption.setTypeface(fontHY);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		webPage.getSettings().setJavaScriptEnabled(true);
		webPage.getSettings().setDomStorageEnabled(true);
		// This handler replaces the default client, so links also open inside this WebView.
		webPage.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pageFailed = true;
				// Loads the message as an inline UTF-8 page whose text is the resolved
				// networkConnectFailed string.
				view.loadData("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head>"
						+ "<body><center><h3>" + interNetFail + "</h3></center></body></html>", "text/html", "utf-8");
			}
		});

		// Values are read once, when the screen opens. A later change of token or server needs a
		// new screen.
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("serverID", sdkProxy.getServerID());
		args.put("gameCode", sdkProxy.getGameCode());
		args.put("sdktoken", sdkProxy.getLoginHelper().getSDKToken());

		webPage.loadUrl(sdkProxy.getSDKConfig().getURL(_page, args));
	}

	@Override
	public void onBackPressed() {
		// After an error, back closes the screen even when there is history.
		if (webPage.canGoBack() && !pageFailed) {
			webPage.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key steps back through the page history; repeats from a held key are ignored
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) onBackPressed();
			// Returns true even for ignored repeats, so the system never handles back separately.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
