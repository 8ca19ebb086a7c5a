/*
 * Shows the page at the SDK config's EVENT_PAGE address in a full-screen WebView, with a caption
 * and a back button. onCreate builds the screen from resources looked up by name and wires the
 * button to close it. It installs a WebViewClient that swaps in a one-line error page when a load
 * fails, then loads the address built from the proxy's server ID, game code and SDK token.
 * onKeyDown steps back through the WebView history on the back key until there is none left or a
 * load has failed, and then closes the screen.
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

public class EventPageActivity extends Activity {
	private String titleActivity = "";
	/**
	 * Text placed in the error page that onReceivedError builds; it is read from resources in
	 * onCreate before the first load starts, so it is filled by the time any error arrives.
	 */
	private String interNetFail = "";
	private Button btnBack;
	private WebView webPage;
	// Set once the error page is shown: back then closes the screen instead of reloading the page that failed.
	private boolean pageFailed = false;
	private TextView labCaption;
	/**
	 * Singleton proxy that supplies the server ID, game code, login token and URL config used to
	 * build the page address.
	 */
	private GameSDKProxy _SDKProxy;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}	
	
	
    /**
     * Leaves JavaScript alert, confirm and prompt to WebChromeClient's default handling;
     * onReceivedTitle does nothing, so the page's title never replaces the caption set from
     * resources.
     */
    private class JsWebViewChromeClient extends WebChromeClient {  
    	
        @Override  
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
            return  super.onJsAlert(view, url, message, result);           
        }  
     
        @Override  
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {           
            return super.onJsConfirm(view, url, message, result);  
        }  
     
        @Override  
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {  
            return super.onJsPrompt(view, url, message, defaultValue, result);  
        }  

        @Override  
        public void  onReceivedTitle (WebView view, String title) {
        } 
    }
       
    /**
     * Handler for the on-screen back button: it closes the screen at once and does not walk the
     * page history the way the back key does in onKeyDown.
     */
    protected void goBack(){
    	finish();
    }

	public void onBackPressed() {
		// KEYCODE_UNKNOWN never equals KEYCODE_BACK, so the check in onKeyDown stops before the null
		// event is read, and nothing happens here.
		onKeyDown(KeyEvent.KEYCODE_UNKNOWN, null);	
	}	

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 设置全屏   
		// requestWindowFeature must run before setContentView, or Android throws because content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//=========================================
		// 设置标题栏
		//=========================================
		setContentView(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_webview"));

		//=========================================
		//获取SDKProxy
		//=========================================
		_SDKProxy = GameSDKProxy.getInstance();
		
        titleActivity = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "titleActivity"));
        interNetFail  = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "networkConnectFailed"));

		//=========================================
		// get coms from the view
		//=========================================
		btnBack 		= (Button)findViewById(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "id", "btnBack"));  
		webPage  		= (WebView)findViewById(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "id", "webPage"));
		labCaption 		= (TextView)findViewById(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "id", "labCaption"));

		//=========================================
		// add buttons events
		//=========================================	
		labCaption.setText(titleActivity);
		
        // The asset path of the font is itself kept in a string resource; both the button and the
        // caption use this typeface.
        Typeface font = Typeface.createFromAsset(getAssets(),getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));
        btnBack.setTypeface(font);
        labCaption.setTypeface(font);			
        
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});	
		
        // This client is replaced by the anonymous one set below, because a WebView holds only one
        // WebViewClient; only the later one handles pages.
        webPage.setWebViewClient(new WebViewClient()); 
        webPage.setWebChromeClient(new JsWebViewChromeClient()); 
        webPage.getSettings().setJavaScriptEnabled(true); 
        webPage.getSettings().setDomStorageEnabled(true); 
        
        //===============================================
        // 重写最后一个回调
        //===============================================
        webPage.setWebViewClient(new WebViewClient(){  

            public void onPageFinished(WebView view, String url) {
                //页面加载完成 回调
            	super.onPageFinished(view, url); 
            } 
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) 
            { 
                //页面开始加载 回调
            	super.onPageStarted(view, url, favicon);
            } 
            
            // Marks the page as failed and then loads a minimal UTF-8 HTML page with the
            // connection-failure text in place of the page that failed.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
            {         	
				super.onReceivedError(view, errorCode, description, failingUrl);     
				pageFailed = true;
				String _errorHtml = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body><center><h3>" + interNetFail + "</h3></center></body></html>";
				view.loadData(_errorHtml, "text/html", "utf-8");
            } 
        });  
        
        // Values that getURL combines with the EVENT_PAGE address; how they are placed in the URL
        // is decided inside getURL.
        HashMap<String, String> valueNamePairs = new HashMap<String, String>(); 
        valueNamePairs.put("serverID", _SDKProxy.getServerID());
        valueNamePairs.put("gameCode", _SDKProxy.getGameCode());
        valueNamePairs.put("sdktoken", _SDKProxy.getLoginHelper().getSDKToken());
		
        String url = _SDKProxy.getSDKConfig().getURL(GameSDKConfig.SDKUrl.EVENT_PAGE,valueNamePairs);

        webPage.loadUrl(url);
	}

	/**
	 * Acts only on the first down event of the back key (repeat count 0), so holding the key does
	 * not step back several pages. Example: after moving from page A to page B, the first back
	 * press returns to A and the next one closes the screen. It returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
	    {  
	        if (webPage.canGoBack() && !pageFailed) 
	        {
	            webPage.goBack();  
	        } 
	        else 
	        {
	    		finish();
	        }
	        
	        // Asks the system to follow the back key through to its up event.
	        event.startTracking();  
	    }	   
	    return false;
    }
    
}
