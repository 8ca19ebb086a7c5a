/*
 * Presents the SDK's login screen and starts four kinds of sign-in: handing off to the account or
 * Facebook sign-in screens, guest sign-in keyed by device identifiers, and Google sign-in through
 * the AccountManager chooser, token request and userinfo lookup. Every server sign-in takes the
 * same path. It builds parameters with a hash of the package id plus the account key, POSTs them
 * through HttpAsyncRunner, Base64-decodes the reply and reads code and msg. On code "1" it hands
 * the reply to the proxy's LoginHelper, tracks Reg or Login, notifies the proxy and finishes. The
 * isLoading flag, changed through setLoadingFlag, blocks a second attempt while one runs, and
 * results of launched screens return through onActivityResult, routed by request code.
 */
package com.mivevo.sdk.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stays open until a sign-in succeeds or the user taps back; on success _SDKProxy is set to null
 * before finish, so no proxy call may follow onLoginFinished in this instance.
 */
public class LoginEntryActivity extends Activity
{
	Button btnAccountLogin;
	Button btnFaceBookLogin;
	Button btnBack;
	Button btnGuestLogin;
	Button btnGoogleLogin;
	
	/**
	 * Fetched in onCreate; supplies the URLs, pack id, game code, hashString and LoginHelper used
	 * by every sign-in path.
	 */
	private GameSDKProxy _SDKProxy;
	/**
	 * Assigned on every resume; onActivityResult forwards every result to it before anything else.
	 */
	private SimpleFacebook _simpleFacebook;
	
	/**
	 * These are the only status display; setLoadingFlag writes the text and shows or hides the
	 * bar.
	 */
	ProgressBar pbLoading;
	TextView txtMsg;
	
	// Facebook Listener
	final OnLoginListener fbLoginListener = new OnLoginListener()
	{		
		@Override
		public void onFail(String s)
		{  
			// The reason is kept in errMsg so the UI-thread runnable can show it; onException and
			// onCancel clear the message instead.
			errMsg = s;
			// View changes in every callback here are posted with runOnUiThread, so they touch
			// txtMsg and pbLoading on the UI thread whichever thread called back.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{					
					setLoadingFlag(errMsg,false);
				}
			});
		}   
		
		@Override
		public void onException(Throwable throwable) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{	
					setLoadingFlag("",false);
				}
			});
			
		}
		
		@Override
		public void onCancel() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{	
					setLoadingFlag("",false);
				}
			});
			
		}
		
		@Override
		public void onLogin(String accessToken, List<Permission> acceptedPermissions,
				List<Permission> declinedPermissions) {
			// Four profile fields are requested, but only the id is read later, by
			// loginWithFacebook, as fbuid and as hash input.
			Profile.Properties properties = new Profile.Properties.Builder()	
			.add(Profile.Properties.ID)		
            .add(Profile.Properties.NAME)		
            .add(Profile.Properties.GENDER)		
            .add(Profile.Properties.EMAIL)
            .build();	
			// Continues asynchronously in fbGetProfileListener; the loading state stays on until
			// that listener or the server request ends it.
			_simpleFacebook.getProfile(properties, fbGetProfileListener);	
		}
		
	};

	// Facebook Get Profile Listener
	final OnProfileListener fbGetProfileListener = new OnProfileListener()
	{	
		@Override
		public void onComplete(Profile profile)
		{	
			// loginWithFacebook only reads config and resources and starts the async request, so
			// no view is touched on this callback's thread.
			loginWithFacebook(profile);
		}	
		
		@Override
		public void onFail(String reason) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					setLoadingFlag("",false);
				}
			});

		}
		
		@Override
		public void onException(Throwable throwable) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					setLoadingFlag("",false);
				}
			});
		}
		
		// Nothing to show here, because the click handler that started the login already turned
		// the loading state on.
		@Override
		public void onThinking() {
		}
	};
	

	/**
	 * Single busy flag for all buttons: click handlers start a login only when it is false, and
	 * after onCreate only setLoadingFlag changes it.
	 */
	Boolean isLoading=false;
	private String errMsg = "";
	/**
	 * Never reassigned in this class, so it stays an empty string.
	 */
	private String channel="";//渠道
	
	/**
	 * Dialog and status texts are looked up by name just before each request so the async
	 * callbacks can read them later; each stays empty until its first lookup.
	 */
	private String alertErrTitle = "";
	private String alertYes = "";
	private String serverErrLoadingFlag = "";
	private String parseError = "";
	private String alertWarningTitle = "";
	private String alertErrGPLoginInfo = "";
	private String alertErrDriverLoginInfo = "";
	private String googleError = "";
	private String networkErrConnectFlag = "";
	private String networkFail = "";
	///// ------Google Login-----//////
	static final int PICK_ACCOUNT_REQUEST = 201590001;
	/**
	 * Request codes let onActivityResult tell results apart: ACCOUNT_CODE and AUTHORIZATION_CODE
	 * drive the AccountManager token path, while PICK_ACCOUNT_REQUEST signs in straight from the
	 * picked name.
	 */
	private static final int ACCOUNT_CODE = 1601;
	private static final int AUTHORIZATION_CODE = 1993;
	/**
	 * Created anew on each Google button click; holds the chosen account, the OAuth token and the
	 * cached userinfo fields read by doGoogleLogin and memberLoginAsync.
	 */
	private AuthPreferences authPreferences;
	private AccountManager accountManager;
	/**
	 * Cleared on connect or when a resolution screen returns without RESULT_OK; while true,
	 * onConnectionFailed goes on to resolveSignInError.
	 */
	private boolean mSignInClicked;

	/**
	 * Last connection failure, kept so resolveSignInError can launch its resolution.
	 */
	private ConnectionResult mConnectionResult;
	private ProgressDialog mProgress;

	private static final int REQUEST_CODE_RESOLVE_ERR = 20159009;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 20159002;
	/**
	 * Static, so all instances share it, and onCreate resets it. Once an ACCOUNT_CODE or
	 * AUTHORIZATION_CODE result sets it, onActivityResult stops clearing the loading state and
	 * leaves that to the token and login callbacks.
	 */
	private static boolean isGPLoad = false;
	private static final int REQUEST_CODE_SIGN_IN = 2015000331;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a sign-in resolution screen is open; set false when its result arrives or when it
	 * fails to launch.
	 */
	private boolean mIntentInProgress;
	private LoginHelper loginHelper;
	private final String SCOPE 		 = 
	        "https://www.googleapis.com/auth/googletalk";
	  /**
	   * Space-separated scope list; requestToken prefixes "oauth2:" to it to form the
	   * AccountManager token type.
	   */
	  private final String SCOPES =
	          "https://www.googleapis.com/auth/googletalk"
	        + " https://www.googleapis.com/auth/userinfo.email"
	        + " https://www.googleapis.com/auth/userinfo.profile";   
	  /**
	   * Queried by GetGoogleProfile with the access token to fill the cached userinfo fields.
	   */
	  private final String OAUTH2_USERINFO_URL =
	          "https://www.googleapis.com/oauth2/v2/userinfo";

	/**
	 * Opens the system account chooser limited to Google accounts. The true argument asks even
	 * when only one account exists, and the chosen name returns under ACCOUNT_CODE, where
	 * onActivityResult starts the token request.
	 */
	private void chooseAccount() {
		@SuppressWarnings("deprecation")
		Intent accountSelector = AccountManager.newChooseAccountIntent(null,
				null, new String[] { "com.google" }, true, null, null, null,
				null);
		startActivityForResult(accountSelector, ACCOUNT_CODE);
	}

	// ---- Launch Picker ---//
	private void launchGooglePicker() {
		// Same chooser through Play services' AccountPicker; its result returns as
		// PICK_ACCOUNT_REQUEST and signs in straight from the account name, with no token.
		@SuppressWarnings("deprecation")
		Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null,
				new String[] { "com.google" }, true, null, null, null, null);
		startActivityForResult(googlePicker, PICK_ACCOUNT_REQUEST);
	}

	/**
	 * Shows a non-cancelable dialog kept in mProgress; disMiss closes that same instance, so each
	 * call is paired with one dismiss.
	 */
	private void loading() {
		mProgress = new ProgressDialog(this);
		mProgress.setTitle("Loading");
		mProgress.setMessage("Waiting for Server");
		mProgress.setCancelable(false);
		mProgress.show();
	}

	private void disMiss() {
		mProgress.dismiss();
	}

	private void GPLoginAsync(String mail, String name, String lev,
			String channel) {
		disMiss();
	}

	/**
	 * On connect it clears the click flag and reads the Plus profile, which leads to
	 * memberLoginAsync; on suspension it reconnects at once.
	 */
	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

		@Override
		public void onConnected(Bundle connectionHint) {
			mSignInClicked = false;
			getProfileInformation();
		}

		@Override
		public void onConnectionSuspended(int cause) {
			mGoogleApiClient.connect();

		}
	};

	/**
	 * A failure with a resolution launches that resolution under REQUEST_CODE_RESOLVE_ERR, or
	 * reconnects if it cannot start; the result is kept either way so a later sign-in click can
	 * resolve it.
	 */
	private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult result) {

			if (result.hasResolution()) {

				try {

					result.startResolutionForResult(LoginEntryActivity.this,
							REQUEST_CODE_RESOLVE_ERR);

				} catch (IntentSender.SendIntentException e) {

					mGoogleApiClient.connect();

				}

			}

			mConnectionResult = result;

			if (mSignInClicked) {
				resolveSignInError();
			}

		}

	};

	/**
	 * Sets mIntentInProgress before launching the resolution; its result returns under
	 * REQUEST_CODE_SIGN_IN, where onActivityResult clears the mark and reconnects on RESULT_OK. If
	 * launching throws, the mark is cleared and a fresh connect is tried.
	 */
	private void resolveSignInError() {
		if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this,
						REQUEST_CODE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * Fetches userinfo only when both name and picture are null, as after invalidateToken;
	 * otherwise the cached profile is reused. Both branches end in doGoogleLogin.
	 */
	private void doCoolAuthenticatedStuff() {
		if ((authPreferences.getUserinfo_name() == null)
				&& (authPreferences.getUserinfo_picture() == null)) {
			GetGoogleProfile(authPreferences.getToken());
		} else {
			doGoogleLogin();
		}
	}

	// Get User Info
	private void GetGoogleProfile(String access_token) {
		// The token goes out as request parameters of a GET to the userinfo endpoint, and the
		// reply JSON fills the cached profile.
		HttpParameters params = new HttpParameters();
		params.add("access_token", access_token);
		params.add("access_token_type", "bearer");
		HttpAsyncRunner.request(OAUTH2_USERINFO_URL, params, "GET",
				new HttpRequestListener() {
					@Override
					public void onComplete(String response) {
						// Google refused the token (e.g. expired): no profile, no sign-in.
						if (response == null) {
							setLoadingFlag("", false);
							return;
						}
						try {
							JSONObject jGAuth = new JSONObject(response);

							// optString stores an empty string for a missing key, so after one
							// fetch name and picture are no longer null and later calls skip the
							// fetch.
							authPreferences.setUserinfo_id(jGAuth
									.optString("id"));
							authPreferences.setUserinfo_email(jGAuth
									.optString("email"));
							authPreferences.setUserinfo_name(jGAuth
									.optString("name"));
							authPreferences.setUserinfo_link(jGAuth
									.optString("link"));
							authPreferences.setUserinfo_picture(jGAuth
									.optString("picture"));
							authPreferences.setUserinfo_locale(jGAuth
									.optString("locale"));

						} catch (JSONException e) {
							// A reply that is not JSON leaves the cached fields unchanged, and
							// sign-in still proceeds.
							e.printStackTrace();
						}

						// The server account key comes from the chosen email in doGoogleLogin, not
						// from the returned id.
						doGoogleLogin();
					}

					@Override
					public void onIOException(IOException e) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								setLoadingFlag("", false);

							}
						});

					}

				});
	}

	/**
	 * Drops the cached token from AccountManager and clears token, name and picture, so the
	 * following requestToken gets a fresh token and doCoolAuthenticatedStuff fetches the profile
	 * again.
	 */
	private void invalidateToken() {

		AccountManager accountManager = AccountManager
				.get(LoginEntryActivity.this);
		accountManager.invalidateAuthToken("com.google",
				authPreferences.getToken());

		authPreferences.setToken(null);
		authPreferences.setUserinfo_name(null);
		authPreferences.setUserinfo_picture(null);
	}

	// SignIn async
	private void memberLoginAsync(String mail, String name, String lev,
			String channel) {

		// get sdk url address
		GameSDKConfig sdkConfig = _SDKProxy.getSDKConfig();

		// Google sign-in posts the account key to GP_SIGNIN with a hash of pack id plus key; e.g.
		// pack "p" and key "k@google" hash "pk@google". Only mail is sent among the arguments.
		String url = sdkConfig.getURL(GameSDKConfig.SDKUrl.GP_SIGNIN);
		// get package id
		String pack = sdkConfig.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		String game = sdkConfig.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
		// make a sign String
		String hash = sdkConfig.hashString(pack + mail);

		// Texts are read now, on the calling thread, because the HTTP callbacks below use them
		// later.
		alertErrTitle = getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(this, "string",
								"alertErrTitle"));
		alertYes = getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(this, "string",
								"alertYes"));
		serverErrLoadingFlag = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string",
						"serverErrLoadingFlag"));
		parseError = getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(this, "string",
								"parseError"));

		HttpParameters params = new HttpParameters();
		params.add("pack", pack);
		params.add("acc", mail);
		params.add("hash", hash);
		params.add("gameCode", game);
		params.add("drivetype", "android");

		HttpAsyncRunner.request(url, params, "POST", new HttpRequestListener() {

			@Override
			public void onComplete(String response) {

				if (response == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setLoadingFlag(serverErrLoadingFlag, false);
						}
					});

				} else {
					// Replies arrive Base64-encoded; the decoded JSON must hold string fields code
					// and msg.
					response = GameSDKUtil.decodeBase64(response);

					// code starts at "0", so a reply that fails to parse falls to the error branch
					// with parseError as its message.
					String code = "0";
					String msg = "";

					try {
						JSONObject json = new JSONObject(response);

						// getString throws when a key is absent. Because code is assigned first, a
						// reply with code "1" but no msg still counts as a success.
						code = json.getString("code");
						msg = json.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
						msg = parseError;

					}

					if ("1".equals(code)) {
						
						// Reads the helper from the proxy; the field loginHelper of this class is
						// a different variable.
						LoginHelper loginHelper = _SDKProxy.getLoginHelper();
						
						// Copies the Google profile cached in authPreferences into the helper
						// before the server reply is stored.
						loginHelper.setGoogleSignInUserInfo(authPreferences.getUserinfo_id(), authPreferences.getUserinfo_name(), authPreferences.getUserinfo_picture());
						
						loginHelper.setSignInData(response);
						
						// isNewSID decides whether analytics record a registration or a login.
						if (loginHelper.isNewSID()) 
						{
							_SDKProxy.TrackEvent(getApplicationContext(),"Reg", loginHelper.getSIDType());
						} 
						else
						{
							_SDKProxy.TrackEvent(getApplicationContext(),"Login", loginHelper.getSIDType());
						}
						
						// Order matters: notify the proxy, drop the reference, then close this
						// screen; nothing after this may use _SDKProxy.
						_SDKProxy.onLoginFinished();
						_SDKProxy = null;
						finish();

					} else {					
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setLoadingFlag("", false);

							}
						});

						// Posts the server's msg, or parseError, as a dialog after the loading
						// state is cleared.
						showAlert(alertErrTitle, msg, alertYes);
					}
				}

			}

			@Override
			public void onIOException(IOException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setLoadingFlag("", false);

					}
				});

			}
		});

	}

	private void getProfileInformation() {
		// get Text

		alertWarningTitle = getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(this, "string",
								"alertWarningTitle"));
		alertYes = getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(this, "string",
								"alertYes"));
		alertErrGPLoginInfo = getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(this, "string",
								"alertErrGPLoginInfo"));
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

				String personId = Plus.PeopleApi.getCurrentPerson(
						mGoogleApiClient).getId();

				String ACC = personId + "@google";

				memberLoginAsync(ACC, "", "", channel);

			} else {

				disMiss();
				showOneButtonDialog(alertWarningTitle, alertErrGPLoginInfo,
						alertYes);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the first AccountManager account whose name equals the chosen user and asks for a
	 * token for SCOPES; OnTokenAcquired then either launches a consent screen or stores the token.
	 */
	private void requestToken() {
		Account userAccount = null;
		String user = authPreferences.getUser();
		for (Account account : accountManager.getAccountsByType("com.google")) {
			if (account.name.equals(user)) {
				userAccount = account;
				break;
			}
		}

		accountManager.getAuthToken(userAccount, "oauth2:" + SCOPES, null,
				LoginEntryActivity.this, new OnTokenAcquired(), null);

	}

	/**
	 * When the account still needs the user's consent, the bundle carries an Intent instead of a
	 * token; that result returns under AUTHORIZATION_CODE and onActivityResult calls requestToken
	 * again. Any failure clears the loading state with the network error text.
	 */
	private class OnTokenAcquired implements AccountManagerCallback<Bundle> {

		@Override
		public void run(AccountManagerFuture<Bundle> result) {
			try {
				Bundle bundle = result.getResult();

				Intent launch = (Intent) bundle.get(AccountManager.KEY_INTENT);
				if (launch != null) {
					startActivityForResult(launch, AUTHORIZATION_CODE);
				} else {
					String token = bundle
							.getString(AccountManager.KEY_AUTHTOKEN);
					authPreferences.setToken(token);
					doCoolAuthenticatedStuff();

				}

			} catch (Exception ex) {
				setLoadingFlag(networkErrConnectFlag, false);
			}

		}
	}

	private void doGoogleLogin() {

		// Email
		byte[] bytes = authPreferences.getUser().getBytes();
		String useraccount = new String(Base64.encode(bytes, Base64.DEFAULT));

		// 移除字串中的空白與換行
		String pattern = "\\s*|\t|\r|\n";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(useraccount);
		useraccount = m.replaceAll("");

		String ACC = useraccount + "@google";

		// SignIn with our system
		memberLoginAsync(ACC, "", "", "999");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Left empty so the back key does nothing; the screen closes only through btnBack, a hand-off
	 * to another sign-in screen or a successful login.
	 */
	@Override
	public void onBackPressed(){
		
	}

	/**
	 * Window features must be requested before setContentView, so the order of the first calls is
	 * fixed; layouts, ids and strings are all looked up by name through ResourceHelper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);     
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_login_entry"));        
        
        // get Net Error msg
        networkErrConnectFlag = getResources()
				.getString(
						ResourceHelper.getResourceIdentifier(this, "string",
								"networkConnectFailed"));
        networkFail  = getResources().getString(
				ResourceHelper.getResourceIdentifier(this, "string",
						"networkFail"));
        
        // Must follow setContentView, since it looks up views of that layout.
        setupLayout();
        isLoading = false;
		isGPLoad = false;
		
		_SDKProxy = GameSDKProxy.getInstance();
        
	}

	private void setupLayout()
	{
		
		pbLoading = (ProgressBar)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "pbLoading"));
		txtMsg    = (TextView)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "txtMsg"));
		
		// returnButton
        btnBack = (Button)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBack"));
        
        // The font asset path is itself a string resource; the same typeface is applied to the
        // message and every button.
        Typeface typeFont = Typeface.createFromAsset(getAssets(), getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));
        
        // set font        
        txtMsg.setTypeface(typeFont);
        btnBack.setTypeface(typeFont);
        
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        //account login
        btnAccountLogin = (Button)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnAccountLogin"));        
        btnAccountLogin.setTypeface(typeFont);        
        btnAccountLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other buttons there is no network check here; the account screen
				// opens whenever no login is running.
				if(!isLoading)
				{
					setLoadingFlag("", true);        	
					Intent intent = new Intent();
		    		intent.setClass(LoginEntryActivity.this, AccountSignInActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
       
        //facebook        
        btnFaceBookLogin = (Button)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnFacebookLogin"));        
        btnFaceBookLogin.setTypeface(typeFont);        
    	btnFaceBookLogin.setOnClickListener(new View.OnClickListener() {       			
			@Override
			public void onClick(View v) {
				// netWorkCheck shows the failure text itself, so a false result needs no handling
				// here.
				if(netWorkCheck())
				{
					
					if(!isLoading)
					{
						setLoadingFlag("", true);        	
						Intent intent = new Intent();
			    		intent.setClass(LoginEntryActivity.this, FacebookSignInActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
        
        //guest
        btnGuestLogin = (Button)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnGuestLogin"));        
        btnGuestLogin.setTypeface(typeFont);
				
        btnGuestLogin.setOnClickListener(new View.OnClickListener() {
        	
        	
        		
			@Override
			public void onClick(View v) {
				if(netWorkCheck())
				{
				
					if(!isLoading)
					{	
						setLoadingFlag("Loading...Waiting!", true); 							
						loginAsGuest();
					}
				}
			}
		});
        
        //Google
        btnGoogleLogin = (Button)findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnGoogleLogin"));
        btnGoogleLogin.setTypeface(typeFont);
        
        googleError = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "googleError"));
        
        btnGoogleLogin.setOnClickListener(new View.OnClickListener() {        	  
        	
        	
			@Override
			public void onClick(View v) {
				if(netWorkCheck())
				{
					if(!isLoading)
					{
						setLoadingFlag("", true);						
						accountManager = AccountManager

								.get(LoginEntryActivity.this);
						// Both objects are created before chooseAccount because onActivityResult
						// and the token path read them when the chooser returns.
						authPreferences = new AuthPreferences(
								LoginEntryActivity.this);
						chooseAccount();
					}
				}
			}
		});

        
        
        
                
	}

	
	// Button Function
	
	//guest
	@SuppressWarnings("static-access")
	public void loginAsGuest()
	{
		// get Text
		alertWarningTitle = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertWarningTitle"));        
        alertYes = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
        alertErrDriverLoginInfo  = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrDriverLoginInfo"));
        
        serverErrLoadingFlag = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
		        
        
		// The guest key prefers the Wi-Fi MAC, then the telephony device id, each only if longer
		// than 5 characters. For example, the placeholder MAC with device id "123456789012345"
		// yields the device id; with neither usable, a warning is shown and no request is sent.
		String mac = "";
		String deviceId = "";
		
	
		
		TelephonyManager tm;
		tm =  (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		if(deviceId==null)		
			deviceId = "";
		
		WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		mac = wifiInfo.getMacAddress();
		
		// Every device since Android 6 reports the same placeholder MAC: a device id is better.
		if(mac==null || ("02:00:00:00:00:00".equals(mac) && deviceId.length()>5))
			mac = "";
		
		String serial = Build.SERIAL;
		// A MAC longer than 5 characters is kept as the key.
		if(mac.length()>5)
		{
			
		}
		else if(deviceId.length()>5)
		{
			mac = deviceId;
		}
		else
		{
			// The dialog is posted and the method carries on; the empty key then skips the request
			// below.
			showAlert(alertWarningTitle,alertErrDriverLoginInfo,alertYes);
			mac = "";
		}

		
		if(!mac.equalsIgnoreCase(""))
		{			
			// Turns a null serial into an empty string so the concatenations below never add the
			// text "null".
			if("".equals(serial) || serial==null)
				serial = "";
						
			// get sdk url address
			GameSDKConfig sdkConfig = _SDKProxy.getSDKConfig();
			
			// The hash covers pack, serial and key in that order; e.g. pack "p", empty serial and
			// key "k" hash "pk".
			String url = sdkConfig.getURL(GameSDKConfig.SDKUrl.GUEST_SIGNIN);
			// get package id
			String pack = sdkConfig.getValue(GameSDKConfig.ConfigKey.PACK_ID);
			// make a sign String
			String hash = sdkConfig.hashString(pack + serial + mac);
			
			String game = sdkConfig.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
			
			// retrieve Text
			alertErrTitle = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
			alertYes = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
			serverErrLoadingFlag = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
			parseError = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "parseError"));
			
			// do http after get http way
			HttpParameters params = new HttpParameters();
			params.add("pack", pack);
			// deviceID carries the build serial and guestID the MAC or device id chosen above.
			params.add("deviceID", serial);
			params.add("guestID", mac);
			params.add("hash", hash);
			params.add("gameCode", game);
			params.add("drivetype", "android");
			
			HttpAsyncRunner.request(url, params, "POST", new HttpRequestListener() {
		
				
				@Override
				public void onComplete(String response)
				{
					if(response==null)
					{					
						runOnUiThread(new Runnable() {
			
							@Override
							public void run()
							{	
								setLoadingFlag(serverErrLoadingFlag,false);
							}
						});
					}
					else
					{
						response = GameSDKUtil.decodeBase64(response);					

						String code = "0";
						String msg = "";
						
						try {
							JSONObject json = new JSONObject(response);
							
							code = json.getString("code"); 
							msg = json.getString("msg");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							msg = parseError;										
						}
						
						if("1".equals(code))
						{
							LoginHelper loginHelper = _SDKProxy.getLoginHelper();						
							
							// Same success path as memberLoginAsync, except that no Google profile
							// is stored first.
							loginHelper.setSignInData(response);
							
							if (loginHelper.isNewSID()) 
							{
								_SDKProxy.TrackEvent(getApplicationContext(),"Reg", loginHelper.getSIDType());
							} 
							else
							{
								_SDKProxy.TrackEvent(getApplicationContext(),"Login", loginHelper.getSIDType());
							}
							
							_SDKProxy.onLoginFinished();
							_SDKProxy = null;
							finish();
						}
						else
						{					
								runOnUiThread(new Runnable() {
					
									@Override
									public void run()
									{	
										setLoadingFlag("", false);
									}
								});
							
							showAlert(alertErrTitle, msg, alertYes);
						}
					}
					
				}
		
				@Override
				public void onIOException(IOException  e)
				{
					runOnUiThread(new Runnable() {
				
						@Override
						public void run()
						{	
							// Unlike the Facebook and Google paths, a transport failure here shows
							// the server error text.
							setLoadingFlag(serverErrLoadingFlag,false);
						}
					});

				}
			});		
		}
		else
		{
			// No usable key: only the loading state set by the click handler is cleared, leaving
			// the warning dialog.
			setLoadingFlag("",false);
		}	
	}
	
	//google
	public void loginWithGoogle()
	{
		
	}
	
	//facebook
	public void loginWithFacebook(Profile profile)
	{		
		// get sdk url address
		GameSDKConfig sdkConfig = _SDKProxy.getSDKConfig();
		
		// Facebook sign-in sends the profile id as fbuid and hashes pack id plus that id; the
		// reply is handled as in the guest path.
		String url = sdkConfig.getURL(GameSDKConfig.SDKUrl.FB_SIGNIN);
		// get package id
		String pack = sdkConfig.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		// make a sign String
		String account_fb = profile.getId();
		String game = sdkConfig.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
		
		String hash = sdkConfig.hashString(pack + account_fb);
		
		// retrieve Text
		alertErrTitle = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));
		alertYes = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertYes"));
		serverErrLoadingFlag = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
		parseError = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "parseError"));
		
		// do http after get http way
		HttpParameters params = new HttpParameters();
		params.add("pack", pack);
		params.add("fbuid", account_fb);
		params.add("gameCode", game);
		params.add("hash", hash);
		params.add("drivetype", "android");
		
		HttpAsyncRunner.request(url, params, "POST", new HttpRequestListener() {

			
			@Override
			public void onComplete(String response)
			{
				if(response==null)
				{					
					runOnUiThread(new Runnable() {
		
						@Override
						public void run()
						{	
							setLoadingFlag(serverErrLoadingFlag,false);
						}
					});
				}
				else
				{
					response = GameSDKUtil.decodeBase64(response);				

					String code = "0";
					String msg = "";
					
					
					try {
						JSONObject json = new JSONObject(response);
						
						code = json.getString("code"); 
						msg = json.getString("msg");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						msg = parseError;										
					}
					
					if("1".equals(code))
					{
						LoginHelper loginHelper = _SDKProxy.getLoginHelper();						
						
						loginHelper.setSignInData(response);
						
						if (loginHelper.isNewSID()) 
						{
							_SDKProxy.TrackEvent(getApplicationContext(),"Reg", loginHelper.getSIDType());
						} 
						else
						{
							_SDKProxy.TrackEvent(getApplicationContext(),"Login", loginHelper.getSIDType());
						}
						
						_SDKProxy.onLoginFinished();
						_SDKProxy = null;
						finish();
					}
					else
					{					
							runOnUiThread(new Runnable() {
				
								@Override
								public void run()
								{	
									setLoadingFlag("", false);
								}
							});
						
						showAlert(alertErrTitle, msg, alertYes);
					}
				}
			}

			@Override
			public void onIOException(IOException e)
			{
				runOnUiThread(new Runnable() {
			
					@Override
					public void run()
					{	
						setLoadingFlag("",false);
					}
				});

			}
		});
		
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();

		_simpleFacebook = SimpleFacebook.getInstance(this);
		
	}	
	

	
	/**
	 * Posts to the UI thread so connection and HTTP callbacks can call it; the dialog closes only
	 * through its single button.
	 */
	private void showOneButtonDialog(final String Title,final String msg,final String btn)
	{	
		runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				// A reply that comes after the screen was closed shows nothing: its window is gone.
				if (isFinishing()) return;
				// Create an alert dialog builder
			    AlertDialog.Builder builder = new AlertDialog.Builder(LoginEntryActivity.this);
			    // Set the title and text
			    builder.setTitle(Title);
			    builder.setMessage(msg);
			     
			    builder.setNegativeButton(btn, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
					}
				});
			   
			    builder.setCancelable(false);
			    // Inflate the dialog
			    builder.create().show();	
			}
		});
	}

	
	/**
	 * Always sets the text but toggles the progress bar only when the state changes and the
	 * activity is not finishing; e.g. calling with true twice shows the bar once.
	 */
	public void setLoadingFlag(String msg,Boolean loading)
	{
		txtMsg.setText(msg);
		
		if(isLoading!=loading)
		{
			isLoading = loading;
			
			if(!isFinishing())
			{
				if(isLoading)
				{
					pbLoading.setVisibility(ProgressBar.VISIBLE);				
				}
				else
				{
					pbLoading.setVisibility(ProgressBar.INVISIBLE);
				}
			}
		}
	}

	
	/**
	 * Every result goes to SimpleFacebook first. Then Play services resolutions and the direct
	 * picker are handled, then, only on RESULT_OK, the chooser and consent screens. Last, unless
	 * the token path took over through isGPLoad, the loading state is cleared, so cancelling a
	 * launched screen re-enables the buttons.
	 */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent)
    {

        _simpleFacebook.onActivityResult(requestCode, resultCode, intent);

        super.onActivityResult(requestCode, resultCode, intent);

        // Both codes come back from resolution screens; a new connect is started only if the
        // client is neither connected nor connecting.
        if (requestCode == REQUEST_CODE_SIGN_IN
        		|| requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
        	this.mIntentInProgress = false;
        	if (resultCode == Activity.RESULT_OK) {
        		if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {      		
        			mGoogleApiClient.connect();      		
        		}
        	} else {
        		mSignInClicked = false;
        	}
        } else if (requestCode == PICK_ACCOUNT_REQUEST && resultCode == Activity.RESULT_OK) {
        	// Builds the same key as doGoogleLogin, from the picked account name, but signs in
        	// without a token or profile fetch.
        	byte[] bytes = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME).getBytes();
        	String useraccount = new String(Base64.encode(bytes, Base64.DEFAULT));
        	useraccount = Pattern.compile("\\s*|\t|\r|\n").matcher(useraccount).replaceAll("");
        	memberLoginAsync(useraccount + "@google", "", "", "999");
        }

		if(resultCode == Activity.RESULT_OK) {
			if (requestCode == AUTHORIZATION_CODE) {
				isGPLoad = true;
				requestToken();
			} else if (requestCode == ACCOUNT_CODE) {
				isGPLoad = true;
				String accountName = intent
						.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				// The user must be stored first, because requestToken looks the account up by this
				// name.
				authPreferences.setUser(accountName);

				// invalidate old tokens which might be cached. we want a fresh
				// one, which is guaranteed to work
				invalidateToken();
				requestToken();
			}

		} 
				// Runs for every request code and result, including cancellations.
				if(!isGPLoad)
					setLoadingFlag("", false);
  }	    
	/**
	 * Counts any network in the CONNECTED state; with none, or without a ConnectivityManager, it
	 * shows networkFail and returns false.
	 */
	private boolean netWorkCheck()
	{
		Boolean connected =false;
		
		ConnectivityManager con = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		// get info
		if(con!=null)
		{
			NetworkInfo[] infos = con.getAllNetworkInfo();
			
			for (NetworkInfo info: infos )
			{				
				if(info.getState() == NetworkInfo.State.CONNECTED)
				{	
					connected = true;					
				}
			}		
			if(!connected)
			{				
				setLoadingFlag(networkFail,false);
			}
		}
		else
			setLoadingFlag(networkFail,false);
		
		return connected;
	}
	
	

	/**
	 * Same one-button dialog as showOneButtonDialog, used for server errors and the guest warning.
	 */
	private void showAlert(final String title,final String msg,final String btnMsg)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				// A reply that comes after the screen was closed shows nothing: its window is gone.
				if (isFinishing()) return;
				// Create an alert dialog builder
			    AlertDialog.Builder builder = new AlertDialog.Builder(LoginEntryActivity.this);
			    // Set the title and text
			    builder.setTitle(title);
			    builder.setMessage(msg);
			     
			    builder.setNegativeButton(btnMsg, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
					}
				});
			   
			    builder.setCancelable(false);
			    // Inflate the dialog
			    builder.create().show();	
			}
		});
	}
}
