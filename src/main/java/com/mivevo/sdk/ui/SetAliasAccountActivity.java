/*
 * Shows a full-screen form that binds the current sign-in to an email account and password.
 * setupLayout loads the localized texts, finds the views, applies a font from assets and wires the
 * buttons; the set button checks the input on the device before calling setAlias. The isLoading
 * flag, changed only through setLoadingFlag, blocks a second submit until validation fails or the
 * server replies. setAlias posts a hashed request and decodes a Base64 JSON reply: code "1" stores
 * the reply as sign-in data, tells the proxy and closes the screen after an alert, and any other
 * code shows an alert and allows another try. Alerts are built on the UI thread, so the HTTP
 * callback can call them.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivevo.sdk.GameSDKConfig;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.GameSDKUtil;
import com.mivevo.sdk.util.ResourceHelper;
import com.mivevo.sdk.util.http.HttpAsyncRunner;
import com.mivevo.sdk.util.http.HttpParameters;
import com.mivevo.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAliasAccountActivity extends Activity {
	ProgressBar pbLoading;
	TextView txtMsg;
	
	Button btnBack;
	EditText txtAliasAcc;
	EditText txtAliasPwd_1;
	EditText txtAliasPwd_2;
	Button btnSetAlias;
	CheckedTextView linkText;
	CheckBox chkAgree;
	
    private GameSDKProxy _SDKProxy;
	
	Boolean isLoading = false;	
    private String errMsg = "";
    
	private String alertErrTitle = "";
	private String alertYes = "";	
	private String serverErrLoadingFlag = "";
	private String parseError = "";
	
	private String alertErrInfo = "";
	private String alertErrMailInfo = "";
	private String alertErrPWInfo = "";
	private String alertErrPWInfoAgain = "";
	private String alertErrAboutPrivacy = "";
	private String titleGPMsg = "";
	private String alertSetSuccess = "";
	private String txtAlreadyRead2 = "";
	
	/**
	 * The message text is always replaced, but the progress bar is changed only when the running
	 * state actually changes, and not once the activity is finishing.
	 */
	private void setLoadingFlag(String msg, Boolean isRunning){
		txtMsg.setText(msg);
		if(this.isLoading != isRunning){
			this.isLoading = isRunning;
			if(!isFinishing()){
		      if(this.isLoading){
			    	pbLoading.setVisibility(ProgressBar.VISIBLE);
			     }else{
			    	pbLoading.setVisibility(ProgressBar.INVISIBLE);
			     }	
			}
		}
	}
	
	private void setupLayout(){
		
		//set message
		alertErrTitle = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
		alertYes = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
		
		//設定錯誤訊息變數
		alertErrInfo = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrInfo"));
		alertErrMailInfo = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrMailInfo"));
		alertErrPWInfo = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrPWInfo"));
		alertErrPWInfoAgain = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrPWInfoAgain"));
		alertErrAboutPrivacy = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrAboutPrivacy"));
		txtAlreadyRead2 = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "txtAlreadyRead2"));		
		
		pbLoading = (ProgressBar) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "pbLoading"));
		txtMsg = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtMsg"));
		
	    btnBack = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBack"));
	    txtAliasAcc = (EditText) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtAliasAcc"));
	    txtAliasPwd_1 = (EditText) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtAliasPwd_1"));
	    txtAliasPwd_2 = (EditText) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtAliasPwd_2"));
	    btnSetAlias = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnSetAlias"));
	    
	    linkText  = (CheckedTextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "linkText"));
	    chkAgree = (CheckBox) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "chkAgree"));
	    
	 
	    //字型
	    Typeface tf = Typeface.createFromAsset(this.getAssets(), this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));
	    txtMsg.setTypeface(tf);
	    btnBack.setTypeface(tf);
	    
	    txtAliasAcc.setTypeface(tf);
	    txtAliasPwd_1.setTypeface(tf);
	    txtAliasPwd_2.setTypeface(tf);
	    btnSetAlias.setTypeface(tf);
	    linkText.setTypeface(tf);
	    chkAgree.setTypeface(tf);
	    
	    linkText.setClickable(true);
	    linkText.setMovementMethod(LinkMovementMethod.getInstance());
		// The localized label is wrapped in an anchor, and Html.fromHtml together with
		// LinkMovementMethod makes a tap on it open that address.
		String text = "<a href='http://www.gamepublisher.example/terms-of-service'>" + txtAlreadyRead2 + "</a>";
		linkText.setText(Html.fromHtml(text));
	    
	    btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});		 
	    
	    btnSetAlias.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
			   // Each validation failure resets the loading flag before its alert so the user can
			   // fix the input and tap again; only the call to setAlias leaves it set until the
			   // reply comes.
			   if(!isLoading){
				  setLoadingFlag("Loading...Waiting!", true);
				  String acc = txtAliasAcc.getText().toString().trim();
				  String pwd1 = txtAliasPwd_1.getText().toString().trim();
				  String pwd2 = txtAliasPwd_2.getText().toString().trim();
				  // The fields are trimmed first, so a field of only spaces counts as empty and
				  // gets the general error.
				  if((!"".equals(acc)) && (!"".equals(pwd1)) && (!"".equals(pwd2)) && acc != null && pwd1 != null && pwd2 != null ){
					  if(!GameSDKUtil.isEmailValid(acc)){
						    setLoadingFlag("", false);
						  	showAlert(alertErrTitle, alertErrMailInfo, alertYes);
					  }else{
						  // The password must be 6 to 12 letters or digits: "abc12" is too short,
						  // "abc_1234" fails the pattern and "abc12345" passes. The second field
						  // is only compared with it for equality.
						  if(pwd1.length() < 6 || pwd1.length() > 12 || ! pwd1.matches("[a-zA-Z0-9]*")){
						    	setLoadingFlag("", false);
							  	showAlert(alertErrTitle, alertErrPWInfo, alertYes);
						  }else if(!pwd1.equals(pwd2)){
						    	setLoadingFlag("", false);
						  		showAlert(alertErrTitle, alertErrPWInfoAgain, alertYes);
						  }else if(!chkAgree.isChecked()){
						    	setLoadingFlag("", false);
						  		showAlert(alertErrTitle, alertErrAboutPrivacy, alertYes);
						  }else{
							  setAlias(acc, pwd1);
						  }
					  }
				  }else{
					  setLoadingFlag("", false);
					  showAlert(alertErrTitle, alertErrInfo, alertYes);
				  }
			   }
			}
		});
	}
	
	/**
	 * The dialog cannot be cancelled with the back key or by tapping outside it; only its single
	 * button closes it.
	 */
	private void showAlert(final String title, final String msg, final String btnMsg) {
		
		runOnUiThread(new Runnable() {
			public void run() {
				// A reply that comes after the screen was closed shows nothing: its window is gone.
				if (isFinishing()) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(SetAliasAccountActivity.this);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setNegativeButton(btnMsg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	/**
	 * Same as showAlert, except that pressing the button also finishes the activity.
	 */
	private void showAlertAndCloseActivity(final String title, final String msg, final String btnMsg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// A reply that comes after the screen was closed shows nothing: its window is gone.
				if (isFinishing()) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(SetAliasAccountActivity.this);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setNegativeButton(btnMsg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}		
	
	protected void goBack(){
		finish();
	}
	
	
	/**
	 * The system back key does the same as the on-screen back button and only finishes this
	 * screen.
	 */
	@Override
	public void onBackPressed() {  
		goBack();
	}	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config); 
    }   
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	   
		//設定無標題及全螢幕模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	   
	    setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_set_alias_account"));
	   
	    //取得SDK實體物件
	    _SDKProxy = GameSDKProxy.getInstance();
	    	    
	    //初始化變數
	    this.isLoading = false;
	   
		setupLayout();

	}
	
	/**
	 * The hash input is pack id, session id, account and password joined in that order with no
	 * separator, and it is passed to the config's hashString. The result strings are read here
	 * again on each call.
	 */
	protected void setAlias(final String acc,final String pwd){
		
		GameSDKConfig config = _SDKProxy.getSDKConfig();
	    String _url = config.getURL(GameSDKConfig.SDKUrl.SET_ALIAS);	    
	    String pack = config.getValue(GameSDKConfig.ConfigKey.PACK_ID);
	    String sid = _SDKProxy.getLoginHelper().getSID();
	    String game = config.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
	    String hash = config.hashString(pack+sid+acc+pwd);
		
	    //設定錯誤訊息
		alertErrTitle = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
		alertYes = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
		titleGPMsg = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "titleGPMsg"));
		
		serverErrLoadingFlag = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
		parseError = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "parseError"));
		
		alertSetSuccess = this.getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertSetSuccess"));
		
		// set the parameters
		HttpParameters params = new HttpParameters();
		params.add("pack", pack);
		params.add("sid", sid);
		params.add("acc", acc);
		params.add("pwd", pwd);
		params.add("gameCode", game);
		params.add("hash" , hash);
			
        // The request is sent as POST with six fields: pack, sid, acc, pwd, gameCode and hash.
        HttpAsyncRunner.request(_url,params,"POST",new HttpRequestListener() {
			
			public void onIOException(IOException e) {	
				// The exception's message is shown in the status text and the loading flag is
				// cleared, which allows another submit.
				errMsg = e.getMessage();
				setLoadingFlag(errMsg, false);
			}
	
			public void onComplete(final String data) { 
				// A null reply clears the loading flag, and the fixed server-error text is shown
				// on the UI thread.
				if(data == null){
					runOnUiThread(new Runnable() {
						public void run() {
							setLoadingFlag(serverErrLoadingFlag, false);
		    			}
			         });  
				}else{
			
					// 回應內容為 Base64 編碼的 JSON
					String json = GameSDKUtil.decodeBase64(data);
					// The default of "0" sends an unparsable reply to the failure branch. "code"
					// is read before "msg", so a reply whose code is "1" but which has no "msg"
					// still takes the success path, with msg set to the parse-error text.
					String code = "0";
					String msg = "";
					try 
					{
						
						JSONObject obj = new JSONObject(json);
						code = obj.getString("code");
						msg = obj.getString("msg");				 
					} 
					catch (JSONException e) {
						e.printStackTrace();
						msg = parseError;				
					}  	
					
					// On success the decoded JSON becomes the sign-in data, a "Bind" event is
					// tracked and the bind callback is told before the closing alert.
					if ("1".equals(code)) 
					{			
						// The whole decoded JSON, not only its fields, becomes the sign-in data.
						_SDKProxy.getLoginHelper().setSignInData(json); 
						_SDKProxy.TrackEvent(SetAliasAccountActivity.this.getApplicationContext(),"Bind","");
						_SDKProxy.onSetAliasAccountFinished();
						_SDKProxy = null;
						showAlertAndCloseActivity(titleGPMsg, alertSetSuccess, alertYes);

					}else {
						// Clearing the loading flag re-enables the set button; the alert's title
						// is the parse-error text and its body is the message from the server.
						runOnUiThread(new Runnable() {
							public void run() {
								setLoadingFlag("", false);
							}
					    }); 
						
				    	showAlert(parseError, msg, alertYes);
					}				        
				}
			}
		});

	}
 }
