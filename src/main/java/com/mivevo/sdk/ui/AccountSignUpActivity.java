/*
 * Sign-up screen: it reads an email and a password typed twice, checks them on the device, then
 * posts them with a hash to the sign-up URL from the SDK config. On a reply whose code is "1" it
 * hands the decoded reply to the login helper and closes. onCreate loads the networkFail text and
 * then calls setupLayout, which binds the views, loads the alert texts and wires the buttons; a
 * tap on sign-up runs netWorkCheck, then the field checks, then signUp. The isLoading flag is
 * changed only through setLoadingFlag and stops a second request while one is pending; each failed
 * check and each failed reply clears it again.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mivevo.sdk.util.LoginHelper;
import com.mivevo.sdk.util.ResourceHelper;
import com.mivevo.sdk.util.http.HttpAsyncRunner;
import com.mivevo.sdk.util.http.HttpParameters;
import com.mivevo.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSignUpActivity extends Activity {
	/**
	 * Shared SDK singleton taken in onCreate; it supplies the config, the login helper and event
	 * tracking, and is set to null after a successful sign-up.
	 */
	private GameSDKProxy _SDKProxy;

	Button btnBack;
	Button btnSignIn;
	EditText txtSignUpAcc;
	EditText txtSignUpPwd_1;
	EditText txtSignUpPwd_2;
	Button btnSignUp;
	ProgressBar pbLoading;
	TextView txtMsg;
	/**
	 * True while a sign-up request is pending; the sign-up handler returns at once while it is
	 * set.
	 */
	Boolean isLoading = false;
	CheckedTextView linkText;
	CheckBox chkAgree;

	/**
	 * Holds the msg text of the last reply that parsed; the failure branch shows it in the message
	 * label, so after a reply that fails to parse the label keeps any earlier server message.
	 */
	private String errMsg = "";
	/**
	 * Texts for alerts and the message label, looked up by resource name in setupLayout; signUp
	 * looks up the title, button, server-error and parse-error texts again before each request.
	 */
	private String alertErrTitle = "";
	private String alertYes = "";
	private String signUpErrLoadingFlag = "";
	private String alertErrInfo = "";
	private String alertErrMailInfo = "";
	private String alertErrPWInfo = "";
	private String alertErrPWInfoAgain = "";
	private String alertErrAboutPrivacy = "";
	private String serverErrLoadingFlag = "";
	private String parseError = "";
	private String txtAlreadyRead2 = "";
	private String networkFail = "";

	/**
	 * Returns true if any network reported by the connectivity service is CONNECTED; the loop
	 * checks every entry instead of stopping at the first match. With no connection, or no
	 * connectivity service at all, it writes networkFail to the label and clears the loading flag.
	 */
	private boolean netWorkCheck() {
		Boolean _networkOK = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkinfo = connectivityManager
					.getAllNetworkInfo();
			for (NetworkInfo info : networkinfo) {
				if (info.getState() == State.CONNECTED) {
					_networkOK = true;
				}
			}
			if (!_networkOK) {
				setLoadingFlag(networkFail, false);
			}
		} else {
			setLoadingFlag(networkFail, false);
		}
		return _networkOK;
	}

	/**
	 * Always writes msg to the label, but touches the progress bar only when the flag really
	 * flips, so repeated calls in the same state just change the text. The new state is stored
	 * before the isFinishing check, so a closing screen still records it while leaving its views
	 * alone.
	 */
	private void setLoadingFlag(String msg, Boolean isLoading) {
		txtMsg.setText(msg);

		if (this.isLoading == isLoading)
			return;

		this.isLoading = isLoading;

		if (isFinishing())
			return;

		if (this.isLoading)
			pbLoading.setVisibility(View.VISIBLE);
		else
			pbLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds every view and text by resource name through ResourceHelper, gives each view the
	 * typeface from the font asset, and installs the three button handlers.
	 */
	private void setupLayout() {

		setContentView(ResourceHelper.getResourceIdentifier(this, "layout",
				"com_gamesdk_signup_account"));
		btnBack = (Button) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "btnBackFromSignUp" ) );
		btnSignIn = (Button) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "btnSwitchToSignIn" ) );
		txtSignUpAcc = (EditText) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "txtSignUpAcc" ) );
		txtSignUpPwd_1 = (EditText) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "txtSignUpPwd_1" ) );
		txtSignUpPwd_2 = (EditText) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "txtSignUpPwd_2" ) );
		btnSignUp = (Button) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "btnSignUp" ) );
		pbLoading = (ProgressBar) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "pbSignUpLoading" ) );
		txtMsg = (TextView) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "labSignUpMsg" ) );
		linkText = (CheckedTextView) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "linkText" ) );
		chkAgree = (CheckBox) findViewById( ResourceHelper.getResourceIdentifier( this, "id", "chkAgree" ) );

		alertErrTitle = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string",
						"alertErrTitle"));
		alertYes = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
		signUpErrLoadingFlag = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "signUpErrLoadingFlag"));
		alertErrInfo = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "alertErrInfo"));
		alertErrMailInfo = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "alertErrMailInfo"));
		alertErrPWInfo = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "alertErrPWInfo"));
		alertErrPWInfoAgain = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "alertErrPWInfoAgain"));
		alertErrAboutPrivacy = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "alertErrAboutPrivacy"));
		txtAlreadyRead2 = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "txtAlreadyRead2"));

		// The com_gamesdk_fonts string holds the asset path of the typeface that every view on
		// this screen shares.
		Typeface texFont = Typeface.createFromAsset(getAssets(), getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(this, "string",
								"com_gamesdk_fonts")));

		btnBack.setTypeface(texFont);
		btnSignIn.setTypeface(texFont);
		txtSignUpAcc.setTypeface(texFont);
		txtSignUpPwd_1.setTypeface(texFont);
		txtSignUpPwd_2.setTypeface(texFont);
		btnSignUp.setTypeface(texFont);
		txtMsg.setTypeface(texFont);
		linkText.setTypeface(texFont);
		chkAgree.setTypeface(texFont);
		
		// LinkMovementMethod makes the anchor inside the HTML text respond to taps; the visible
		// link text is txtAlreadyRead2.
		linkText.setClickable(true);
		linkText.setMovementMethod(LinkMovementMethod.getInstance());
		
		String link = "<a href='http://www.publisher.example/terms-of-service'>" + txtAlreadyRead2 + "</a>";
		Log.e("Demo", "測試服務網址2=>" + link);
		linkText.setText(Html.fromHtml(link)) ;
		
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// Starts AccountSignInActivity and finishes this screen, so the two screens do not pile up
		// on the back stack.
		btnSignIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountSignUpActivity.this,
						AccountSignInActivity.class);
				startActivity(intent);
				finish();
			}
		});

		btnSignUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// netWorkCheck runs first, even while a request is pending, and when offline it
				// has already put networkFail in the label.
				if (!netWorkCheck() || isLoading)
					return;

				// The flag is set before the checks below; each failed check clears it with an
				// empty message and shows an alert, so the button works again.
				setLoadingFlag(signUpErrLoadingFlag, true);

				// Values are trimmed, so leading and trailing spaces never reach the checks or the
				// server.
				String email = txtSignUpAcc.getText().toString().trim();
				String pwd_1 = txtSignUpPwd_1.getText().toString().trim();
				String pwd_2 = txtSignUpPwd_2.getText().toString().trim();

				if ("".equals(email) || "".equals(pwd_1) || "".equals(pwd_2)
						|| email == null || pwd_1 == null || pwd_2 == null) {
					setLoadingFlag("", false);
					showAlert(alertErrTitle, alertErrInfo, alertYes);
					return;
				}
				if (!GameSDKUtil.isEmailValid(email)) {
					setLoadingFlag("", false);
					showAlert(alertErrTitle, alertErrMailInfo, alertYes);
					return;
				}
				// Password rule: 6 to 12 characters, letters and digits only. For example "abc12"
				// (5 characters) and "abc_1234" (underscore) fail, while "abc123" passes. Only
				// pwd_1 is checked here; pwd_2 must then equal it exactly.
				if (pwd_1.length() < 6 || pwd_1.length() > 12
						|| !pwd_1.matches("[a-zA-Z0-9]*")) {
					setLoadingFlag("", false);
					showAlert(alertErrTitle, alertErrPWInfo, alertYes);
					return;
				}
				if (!pwd_1.equals(pwd_2)) {
					setLoadingFlag("", false);
					showAlert(alertErrTitle, alertErrPWInfoAgain, alertYes);
					return;
				}
				// The agreement box is checked last, so a user with several problems sees them one
				// alert at a time in this order.
				if (!chkAgree.isChecked() ) {//if use privacy is not checked
					setLoadingFlag("", false);
					showAlert(alertErrTitle, alertErrAboutPrivacy, alertYes);
					return;
				}
				
				signUp(email, pwd_1);
				return;
			}
		});
	}


	/**
	 * Posts to the UI thread, so it can be called from the reply listener as well as from click
	 * handlers; the one button only dismisses the dialog.
	 */
	private void showAlert(final String pTitle, final String pMsg, final String buttonText) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            		// A reply that comes after the screen was closed shows nothing: its window is gone.
            		if (isFinishing()) return;
            		AlertDialog.Builder builder = new AlertDialog.Builder(AccountSignUpActivity.this);
            		builder.setTitle(pTitle);
            		builder.setMessage(pMsg);
            		builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
            		    public void onClick(DialogInterface dialog, int which) {
            		        dialog.dismiss();
            		    }
            		});
            		builder.setCancelable(false); //prevents close when touching outside the textview
            		builder.create().show();
            }
        });
	}

	/**
	 * Returns to LoginEntryActivity and finishes this screen; both the on-screen back button and
	 * the system back key end up here.
	 */
	protected void goBack() {
		Intent intent = new Intent();
		intent.setClass(this, LoginEntryActivity.class);
		startActivity(intent);

		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		_SDKProxy = GameSDKProxy.getInstance();

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        networkFail = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "networkFail"));
		
		setupLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void signUp(String email, String pwd) {
		GameSDKConfig SDKConfig = _SDKProxy.getSDKConfig();
		String URL_ACCSignUp = SDKConfig
				.getURL(GameSDKConfig.SDKUrl.ACC_SIGNUP);

		String _packID = SDKConfig.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		String _gameCode = SDKConfig.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
		
		String hashShouldBe = SDKConfig.hashString(_packID + email + pwd);
		alertErrTitle = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
		alertYes = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
		serverErrLoadingFlag = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
		parseError = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string", "parseError"));
		HttpParameters params = new HttpParameters();
		params.add("pack", _packID);
		params.add("acc", email);
		params.add("pwd", pwd);
		params.add("hash", hashShouldBe);
		params.add("gameCode", _gameCode );
		params.add("drivetype", "android");

		// The listener reports a null response, a response string or an IOException; apart from
		// success, each outcome clears the loading flag through runOnUiThread.
		HttpAsyncRunner.request(URL_ACCSignUp, params, "POST",
				new HttpRequestListener() {
					@Override
					public void onComplete(final String response) {
						// A null response only puts the server error text in the label; no alert
						// is shown.
						if (response == null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setLoadingFlag(serverErrLoadingFlag, false);
								}
							});

							return;
						}

						// The body is base64-decoded before JSON parsing, and on success the
						// decoded text, not the raw reply, is stored by the login helper.
						String decoded = GameSDKUtil.decodeBase64(response);

						// code starts at "0", so a reply that fails to parse takes the failure
						// branch with parseError as the alert text.
						String result = "", code = "0";
						try {
							JSONObject json = new JSONObject(decoded);
							code = json.getString("code");// 0:fail;1:Success
							result = json.getString("msg");// message from
															// server
							errMsg = result;
						} catch (JSONException e) {
							e.printStackTrace();
							result = parseError;
						}
						// Stores the decoded reply as sign-in data, tracks a "Reg" event tagged
						// with the helper's SID type, then tells the proxy that login is finished;
						// _SDKProxy is cleared only after these calls because each of them uses
						// it.
						if (code.equals("1")) { // register OK!
							LoginHelper loginHelper = _SDKProxy.getLoginHelper();
							loginHelper.setSignInData(decoded);

							_SDKProxy
									.TrackEvent(
											getApplicationContext(),
											"Reg",
											loginHelper.getSIDType());
							//track user register type

							_SDKProxy.onLoginFinished();
							_SDKProxy = null;
							finish();
						} else { // register fail
							// The label gets errMsg while the alert gets result; after a parse
							// failure the alert shows parseError and the label keeps whatever
							// errMsg held before.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setLoadingFlag(errMsg, false);
								}
							});

							showAlert(alertErrTitle, result, alertYes);
						}
					}

					@Override
					public void onIOException(IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setLoadingFlag(serverErrLoadingFlag, false);
							}
						});
					}
				});
	}
}
