/*
 * Signs a player in with Facebook inside a full-screen WebView and hands the result to
 * GameSDKProxy. onCreate loads the FB_AUTH address, and onPageFinished then drives the flow by the
 * URL each page ends on. A "fbauth-token" URL has its fbuid and token taken out and sent, with a
 * hash, to the FB_SIGNIN address. A "fbauth-success" URL on the FB_SIGNIN host carries Base64
 * JSON: code "1" stores the data, tracks a login event, notifies the proxy and closes. Any other
 * code, bad data or a "fbauth-fail" URL shows a non-cancelable alert whose button closes the
 * screen. The back button and the back key return to LoginEntryActivity.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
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
import com.mivevo.sdk.util.LoginHelper;
import com.mivevo.sdk.util.ResourceHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSignInActivity extends Activity {	
	/**
	 * Set to the package name in onCreate and used as the log tag in goBack.
	 */
	public String TAG = "";
	private Button btnBack;
	private WebView webPage;
	private TextView labCaption;
	private GameSDKProxy _SDKProxy;
	
	//======================================
	// 本地化内容
	//======================================
    private String alertErrTitle = "";
    /**
     * These texts and alertErrTitle above are filled from resources in onCreate; every alert uses
     * alertErrTitle as its title and alertYes as its button.
     */
    private String alertYes = "";
    private String parseError = "";
    private String titleFBLogin = "";
    private String alertErrFBLoginInfo = "";
    private String interNetFail  = ""; //网络连接失败
    
	/**
	 * Posts the dialog to the UI thread, so WebView callbacks can call it directly. The dialog
	 * can't be cancelled with back or an outside tap, and its one button dismisses it and closes
	 * the screen, so every error alert ends the sign-in.
	 */
	private void showAlert(final String title, final String message, final String buttonStr)
	{
		runOnUiThread(new Runnable() 
		{
		  @Override
		  public void run() 
		  {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(FacebookSignInActivity.this);
		    	builder.setTitle(title);
				builder.setMessage(message);
				builder.setNegativeButton(buttonStr, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						FacebookSignInActivity.this.finish();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
		  } 
		});	   
	}	
	
	/**
	 * Compares, ignoring case, the host of the given URL with the host of the configured FB_SIGNIN
	 * address; if either URL has no host, the result is false.
	 */
	private boolean isSignInHost(String url)
	{
		String expected = Uri.parse(_SDKProxy.getSDKConfig().getURL(GameSDKConfig.SDKUrl.FB_SIGNIN)).getHost();
		String host = Uri.parse(url).getHost();
		return host != null && expected != null && host.equalsIgnoreCase(expected);
	}
	
    //返回登录入口
    protected void goBack(){ 
    	// Returns to LoginEntryActivity and calls onSDKDepositFinished. The on-screen button comes
    	// here, and so does the back key when there is no page history. After the sign-in it does
    	// nothing, as the screen is closing.
    	Log.e(TAG,"goBack()");
    	if(_SDKProxy == null)
    		return;
    	Intent intent = new Intent();
    	intent.setClass(FacebookSignInActivity.this, LoginEntryActivity.class);
    	startActivity(intent);  	
    	_SDKProxy.onSDKDepositFinished();  
    	finish();
    }	
	
	/**
	 * Opens the login entry screen and closes this one; unlike goBack, it does not call
	 * onSDKDepositFinished.
	 */
	public void onBackPressed() {
    	Intent intent = new Intent();
    	intent.setClass(FacebookSignInActivity.this, LoginEntryActivity.class);
    	startActivity(intent);  	
    	finish();
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_webview"));
		
		TAG = this.getPackageName();
				
		_SDKProxy = GameSDKProxy.getInstance(); 
		
        alertErrTitle       = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
        alertYes            = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
        titleFBLogin        = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "titleFBLogin"));
        alertErrFBLoginInfo = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrFBLoginInfo"));
        parseError          = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "parseError"));
        interNetFail        = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "networkConnectFailed"));
   
		//=========================================
		// get coms from the view
		//=========================================
		btnBack 		= (Button)findViewById(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "id", "btnBack"));  
		webPage  		= (WebView)findViewById(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "id", "webPage"));
		labCaption 		= (TextView)findViewById(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "id", "labCaption"));

		//=========================================
		// add buttons events
		//=========================================	
		labCaption.setText(titleFBLogin);
		
        Typeface font = Typeface.createFromAsset(getAssets(),getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));
        btnBack.setTypeface(font);
        labCaption.setTypeface(font);		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});	
		
        // Replaced below by the anonymous client, because a WebView keeps only one WebViewClient.
        webPage.setWebViewClient(new WebViewClient()); 
        webPage.setWebChromeClient(new JsWebViewChromeClient()); 
        webPage.getSettings().setJavaScriptEnabled(true); 
        webPage.getSettings().setDomStorageEnabled(true); 

        //===============================================
        // 重写最后一个回调
        //===============================================
       
        webPage.setWebViewClient(new WebViewClient()
        {  
            public void onPageFinished(WebView view, String url) {
                //页面加载完成 回调
            	super.onPageFinished(view, url);
            	// Signed in already: the screen is closing and the proxy has been let go.
            	if(_SDKProxy == null)
            		return;
            	
            	//=======================================
            	//获取authResponse代码的数据
            	//=======================================
            	if(url.contains("fbauth-token"))
            	{
            		// Example: a URL ending "fbauth-token?fbuid=42&token=xyz#_" gives fbuid "42"
            		// and token "xyz"; without "#", the token runs to the end of the URL. If
            		// either marker is missing (indexOf gives -1), both values stay empty and the
            		// request is still sent.
            		int startPos = url.indexOf("?fbuid=");
            		int middlePos = url.indexOf("&token=");
            		int endPos = url.indexOf("#");
            		String _fbuid = "";
            		String _token = "";
            		if(startPos > 0 && middlePos > 0) 
            		{ 
            			_fbuid = url.substring(startPos + "?fbuid=".length(), middlePos);
            			if(endPos > 0) 
            			{
            				_token = url.substring(middlePos + "&token=".length(), endPos); 
            			}
            			else
            			{
            				_token = url.substring(middlePos + "&token=".length());
            			}
            		} 
            		
            		//==========================================================
            		// 生成登录验证地址
            		//==========================================================
            		GameSDKConfig _config = _SDKProxy.getSDKConfig();
            		String fbAuthUrl 	= _config.getURL(GameSDKConfig.SDKUrl.FB_SIGNIN);
            		String pack_id 		= _config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
            		String gameCode 	= _config.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
            		
            		// The hash covers pack_id followed by fbuid. The built URL loads in this same
            		// WebView, so its answer page comes back through onPageFinished.
            		String hashData = _config.hashString(pack_id + _fbuid);
            		// Each parameter is appended with a leading "&" directly after the configured
            		// FB_SIGNIN address.
            		fbAuthUrl = fbAuthUrl + "&pack=" + pack_id + "&fbuid=" + _fbuid + "&token=" + _token + "&hash=" + hashData + "&gameCode=" + gameCode + "&drivetype=" + "android";
            		
            		view.loadUrl(fbAuthUrl);
            	}
            	else if(url.contains("fbauth-success") && isSignInHost(url))
            	{
            		// The payload is the text after "?data=", up to "#" if there is one, or else
            		// to the end of the URL; if "?data=" is missing, nothing happens.
            		int startPos = url.indexOf("?data=");
            		if(startPos > 0) 
            		{             			
            			String _base64Str = "";
            			
            			String _postStr = "";
            			
            			int endPos = url.indexOf("#");
            			if(endPos > 0)
            			{
            				_base64Str = url.substring(startPos + "?data=".length(), endPos); 
            			}
            			else
            			{
            				_base64Str = url.substring(startPos + "?data=".length());
            			}
            			
                		try 
                		{  
                			// If decoding fails, the exception is swallowed and _postStr stays
                			// empty, which leads to the general Facebook login alert further down.
                			byte[] jsonBytes = Base64.decode(_base64Str, Base64.DEFAULT);
                			_postStr = new String(jsonBytes, "UTF-8");
                		} catch (UnsupportedEncodingException | IllegalArgumentException e) {  
                		} 
                		
                		//==========================================================
                		//解码数据并解释
                		//==========================================================
						String tCode = "0";
						String tInfo = "";
                		
                		if(!"".equals(_postStr))
                		{
                    		try 
                    		{
                    			// If "code" is read but "msg" is missing, tCode keeps the value
                    			// already read: code "1" with no msg still signs in. If "code"
                    			// itself is missing, tCode stays "0" and the alert shows the
                    			// parse-error text.
                    			JSONObject _postObj 	= new JSONObject(_postStr);
                    			tCode = _postObj.getString("code");
                    			tInfo = _postObj.getString("msg");
                    		}catch (JSONException e)
                    		{		
                    			e.printStackTrace();
                    			tInfo = parseError;
                    		}     
                    		
                    		if("1".equals(tCode))
                    		{
                    			LoginHelper _loginHelper = _SDKProxy.getLoginHelper();
                                // The full decoded JSON is stored as the sign-in data; the SID
                                // type that LoginHelper reports is then sent with the "Login"
                                // event.
                                _loginHelper.setSignInData(_postStr);
                                
                                _SDKProxy.TrackEvent(getApplicationContext(),"Login", _loginHelper.getSIDType());
                                _SDKProxy.onLoginFinished();
                                
                        		_SDKProxy = null;                                
                        		                        		
                        		finish();
                    		}
                    		else
                    		{
                    			// The alert shows the server's msg text, or the parse-error text
                    			// if reading the JSON failed.
                    			showAlert(alertErrTitle, tInfo, alertYes);
                    		}
                		}
                		else
                		{
                			showAlert(alertErrTitle, alertErrFBLoginInfo, alertYes);
                		}
            		}
            	}	
            	else if(url.contains("fbauth-fail"))
            	{
                	// Shows the general Facebook login error; dismissing it closes the screen.
                	showAlert(alertErrTitle, alertErrFBLoginInfo, alertYes);
            	}
            } 
            
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) 
            { 
                //页面开始加载 回调
            	super.onPageStarted(view, url, favicon);
            } 
            
            // Replaces the failed page with a minimal HTML page holding the connection-failure
            // text; no flag is set, so the back key still steps through the WebView history.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
            {         	
				super.onReceivedError(view, errorCode, description, failingUrl);     
				String _errorHtml = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body><center><h3>" + interNetFail + "</h3></center></body></html>";
				view.loadData(_errorHtml, "text/html", "utf-8");
            } 
        });   

        // Starts the flow at the FB_AUTH address; every later step happens in onPageFinished as
        // pages finish loading.
        String fbLoginUrl =  _SDKProxy.getSDKConfig().getURL(GameSDKConfig.SDKUrl.FB_AUTH);
        webPage.loadUrl(fbLoginUrl);
        
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Acts only on the first down event of the back key: with page history it steps back, and
	    // without it goBack returns to the login entry screen. It returns false for every key.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
	    {  
	        if (webPage.canGoBack()) 
	        {
	            webPage.goBack();  
	        } 
	        else 
	        {
	        	goBack();
	        }
	        
	        event.startTracking();  
	    }	   
	    return false;
    }
	
    /**
     * Leaves JavaScript dialogs to WebChromeClient's default handling; the page title is dropped,
     * so the caption stays as set in onCreate.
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
}
