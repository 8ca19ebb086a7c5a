/*
 * Full-screen web view that opens the problem-report page. onCreate reads serverID and avatar from
 * the starting intent, adds the game code and the login helper's SDK token, has the SDK config
 * build the REPORT URL from these four values, and loads it with JavaScript and DOM storage turned
 * on. A load error swaps in a small inline HTML page built from the networkConnectFailed text and
 * sets pageFailed, which onKeyDown reads. The on-screen back button always finishes the screen.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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

public class CustomerReportActivity extends Activity {
	private GameSDKProxy _SDKProxy;

	private Button btnBack;
	private TextView labCaption;
	private WebView webPage;
	// Set once the error page is shown: back then closes the screen instead of reloading the page that failed.
	private boolean pageFailed = false;
	/**
	 * getStringExtra returns null when the intent lacks the extra, so these may end up null and
	 * are passed on as null parameter values.
	 */
	private String _serverID = "";
	private String _avatar = "";
	private String interNetFail = "";
	/**
	 * Caption text, loaded from resources in onCreate and shown in labCaption.
	 */
	public String titleProblemReport = "";
	

	protected void goBack() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// a non-back key code, so onKeyDown does nothing here
		onKeyDown( KeyEvent.KEYCODE_UNKNOWN, null );
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,	LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceHelper.getResourceIdentifier(this, "layout","com_gamesdk_webview"));

		_SDKProxy = GameSDKProxy.getInstance();

		Intent intent = getIntent();
		_serverID = intent.getStringExtra("serverID");
		_avatar = intent.getStringExtra("avatar");
		titleProblemReport = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "titleProblemReport"));
		interNetFail = getResources().getString(
                ResourceHelper.getResourceIdentifier(this, "string", "networkConnectFailed"));
		
		btnBack = ( Button ) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "btnBack" ) );
		webPage = ( WebView ) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "webPage" ) );
		labCaption = ( TextView ) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "labCaption" ) );
		
		// The caption is set once here; JsWebViewChromeClient ignores page titles, so it never
		// changes.
		labCaption.setText( titleProblemReport );
		
		Typeface texFont = Typeface.createFromAsset(getAssets(), getResources().getString( ResourceHelper.getResourceIdentifier( this, "string", "com_gamesdk_fonts" ) ) );
		
		btnBack.setTypeface(texFont);
		labCaption.setTypeface(texFont);

		btnBack.setOnClickListener( new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		} );
		
		webPage.setWebViewClient(new WebViewClient()); 
        webPage.setWebChromeClient(new JsWebViewChromeClient());
        webPage.getSettings().setJavaScriptEnabled(true);
        webPage.getSettings().setDomStorageEnabled(true);
		
        // Only onReceivedError adds behaviour; the page start and finish overrides just call the
        // defaults.
        webPage.setWebViewClient(new WebViewClient() {  
            @Override  
            public void onPageStarted( WebView view, String url, Bitmap favicon ) {  
                super.onPageStarted( view, url, favicon );
    			
            }  

            @Override  
            public void onPageFinished( WebView view, String url ) {  
                super.onPageFinished( view, url );
				
                
            }
            
            @Override
            public void onReceivedError( WebView view , int errorCode , String description , String failingUrl ) {
                super.onReceivedError( view , errorCode , description , failingUrl );
                pageFailed = true;

                // The inline page declares utf-8 both in its meta tag and in loadData, so the
                // localized failure text shows correctly without a network.
                view.loadData("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body><center><h3>"+ interNetFail +"</h3></center></body></html>",  
                        "text/html", "utf-8");  
            }
        });
        
        // These four entries become the query values of the REPORT URL; the SDK token ties the
        // report page to the signed-in user.
        HashMap< String , String > hmParams = new HashMap< String , String >();
        hmParams.put( "serverID", _serverID );
        hmParams.put( "gameCode", _SDKProxy.getGameCode() );
        hmParams.put( "avatar", _avatar );
        hmParams.put( "sdktoken", _SDKProxy.getLoginHelper().getSDKToken() );
        
        String strURL = _SDKProxy.getSDKConfig().getURL( GameSDKConfig.SDKUrl.REPORT, hmParams );
        
        webPage.loadUrl( strURL );
        
	}

	/**
	 * Only the first back press acts, not held repeats: it steps back in web history when possible
	 * and the page has not failed, otherwise it finishes. event is read only for the back key, so
	 * the null that onBackPressed passes is never touched.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			if ( webPage.canGoBack() && !pageFailed ) {
				webPage.goBack();
			} else {
				finish();
			}
			
			// startTracking lets the framework follow this press, for example for a later
			// long-press or key-up callback.
			event.startTracking();
		}
		
		return false;
	}
	
	/**
	 * Every override defers to the default WebChromeClient except onReceivedTitle, which does
	 * nothing, so the caption set in onCreate is the only title shown.
	 */
	private class JsWebViewChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, final String title) {
        }
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
	
}
