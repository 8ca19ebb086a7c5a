/*
 * Shows the game bonus web page in a full-screen WebView with a caption and a back button.
 * onCreate resolves views and texts by resource name, enables JavaScript and DOM storage, and
 * loads a GAME_BONUS URL built by GameSDKConfig from the server ID, game code and SDK token. A
 * failed load replaces the page with an inline message and sets pageFailed. Once pageFailed is
 * set, the back key closes the screen instead of stepping back through web history.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mivevo.sdk.GameSDKConfig;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.util.ResourceHelper;

import java.util.HashMap;

public class GameBonusPageActivity extends Activity {
	private GameSDKProxy _SDKProxy;
	private Button btnBack;
	private WebView webPage;
	// Set once the error page is shown: back then closes the screen instead of reloading the page that failed.
	private boolean pageFailed = false;
	private TextView labCaption;

	@Override
	public void onBackPressed() {
		// KEYCODE_UNKNOWN is ignored by onKeyDown; the back key is handled there
		this.onKeyDown(KeyEvent.KEYCODE_UNKNOWN, null);
	}

	/**
	 * The on-screen back button always closes the activity, whereas the back key first steps back
	 * through web history.
	 */
	protected void goBack() {
		finish();
	}

	/**
	 * JavaScript alert, confirm and prompt keep the default WebChromeClient handling; only the
	 * page title callback is overridden.
	 */
	private class JsWebViewChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url,
				String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);

		}

		//不显示标题
		@Override
		public void onReceivedTitle(WebView view, String title) {}
	}

	private String titleGetBonus = "";
	private String interNetFail  = "";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_webview"));

		_SDKProxy = GameSDKProxy.getInstance();
		
		titleGetBonus = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "titleGetBonus"));
		// Resource text shown on the inline error page when a load fails.
		interNetFail  = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "networkConnectFailed"));

		btnBack = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBack"));
		webPage = (WebView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "webPage"));
		labCaption = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labCaption"));

		labCaption.setText(titleGetBonus);

		Typeface fontHY = Typeface.createFromAsset(this.getAssets(), this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));

		btnBack.setTypeface(fontHY);
		labCaption.setTypeface(fontHY);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		webPage.setWebViewClient(new WebViewClient());
		webPage.setWebChromeClient(new JsWebViewChromeClient());
		webPage.getSettings().setJavaScriptEnabled(true);
		webPage.getSettings().setDomStorageEnabled(true);
		webPage.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Uses the error callback form with an integer code; it wraps interNetFail in a
			// minimal UTF-8 HTML page and loads it with loadData in place of the failed page.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pageFailed = true;
				view.loadData("<html>" +
						"<head>" +
						"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
						"</head>" +
						"<body>" +
						"<center>" +
						"<h3>"+ interNetFail +"</h3>" +
						"</center>" +
						"</body>" +
						"</html>", "text/html", "utf-8");
			}
		});

		// These three values are handed to config.getURL with the GAME_BONUS key to build the
		// address loaded below.
		HashMap<String, String> args = new HashMap<String, String>();

		args.put("serverID", _SDKProxy.getServerID());
		args.put("gameCode", _SDKProxy.getGameCode());
		args.put("sdktoken", _SDKProxy.getLoginHelper().getSDKToken());

		GameSDKConfig config = _SDKProxy.getSDKConfig();
		String url   = config.getURL(GameSDKConfig.SDKUrl.GAME_BONUS, args);

		webPage.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event counts; repeats from holding the key fall through and are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Web history is used only while no load has failed: with pages A then B, back from B
			// returns to A, but if B failed, back closes the screen at once.
			if (webPage.canGoBack() && !pageFailed) {
				webPage.goBack();
			} else
				finish();

			event.startTracking();
			return false;
		}
		return false;
	}
}
