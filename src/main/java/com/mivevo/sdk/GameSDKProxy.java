/*
 * Acts as one shared entry point through which a game runs account login, purchases, web pages,
 * social sharing and event tracking. init must run first: it builds the config, the LoginHelper
 * and the AppsFlyer and Facebook setup that the other methods read. Most public actions store the
 * caller's Activity and callback in fields, then start an SDK Activity. The matching on...Finished
 * method later forwards the result to the stored callback. loginAfterCheckToken and the
 * no-argument loginByGuest finish a login, either at once from stored data or by starting a fresh
 * sign-in.
 */
package com.mivevo.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.mivevo.sdk.iap.GPPurchaseInfo;
import com.mivevo.sdk.iap.SDKPurchaseInfo;
import com.mivevo.sdk.iap.SDKPurchaseRequest;
import com.mivevo.sdk.ui.CustomerReportActivity;
import com.mivevo.sdk.ui.EventPageActivity;
import com.mivevo.sdk.ui.FacebookInviteActivity;
import com.mivevo.sdk.ui.FacebookPostActivity;
import com.mivevo.sdk.ui.GPPurchaseItemActivity;
import com.mivevo.sdk.ui.GameBonusPageActivity;
import com.mivevo.sdk.ui.GameNewsPageActivity;
import com.mivevo.sdk.ui.LoginEntryActivity;
import com.mivevo.sdk.ui.MemberInfoPageActivity;
import com.mivevo.sdk.ui.SDKDepositActivity;
import com.mivevo.sdk.ui.SDKPurchaseItemActivity;
import com.mivevo.sdk.ui.SDKQuickButton;
import com.mivevo.sdk.ui.SetAliasAccountActivity;
import com.mivevo.sdk.util.FacebookPostContent;
import com.mivevo.sdk.util.LoginHelper;
import com.mivevo.sdk.util.ResourceHelper;
import com.mivevo.sdk.util.googleiabutil.IabHelper;
import com.mivevo.sdk.util.http.HttpAsyncRunner;
import com.mivevo.sdk.util.http.HttpParameters;
import com.mivevo.sdk.util.http.HttpRequestListener;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, made on the first getInstance call, because the constructor is
 * private.
 */
public class GameSDKProxy {
	// Open Vars
	private String _gameID = "";
	private String _gameCode = "";
	/**
	 * _serverID and _avatarName hold the values from the latest page, purchase, report or
	 * setAvatarInfo call, and getServerID and getAvatarName read them back.
	 */
	private String _serverID = "";
	private String _avatarName = "";
	
	// ReConfig // 都指向同一個 Activity . 剛開始是正常流程 . 若是參數指定的, 就是一次性的回傳 .
	private Activity _context = null; // 原始 Activity, 用來 Layout Show.
	/**
	 * Stays null until init runs, so getSDKConfig and every URL lookup need init first.
	 */
	private GameSDKConfig _sdkConfig = null;
	private LoginHelper _loginHelper  = null;
	private int aininValue = 0;
	private Boolean _isInternalSwitch = false;
	
	//Callback Function
	private Activity _callbackContext = null; // 指定的 Activity
	/**
	 * Each callback field is overwritten by the next call of its action, so only the latest caller
	 * is notified.
	 */
	private IGameSDKProxyCallback _loginCallback = null;
	private IGameSDKProxyCallback _logoutCallback = null;
	private IGameSDKProxyCallback _setAliasAccountCallback = null;
	private IGameSDKProxyCallback _customerReportCallback = null;
	/**
	 * The Google purchase callback has its own interface because onGPPurchaseItemCanceled calls
	 * onCanceled on it as well as onFinished.
	 */
	private IGameSDKProxyGoogleCallback _GPPurchaseItemCallback = null; 
	private IGameSDKProxyCallback _GPGetSkuDetailsCallBack = null; 
	private IGameSDKProxyCallback _SDKPurchaseItemCallback = null; 
	private IGameSDKProxyCallback _SDKDepositCallback = null; 
	private IGameSDKProxyCallback _eventPageCallback = null;  
	private IGameSDKProxyCallback _facebookPostCallBack = null;
	private IGameSDKProxyCallback _facebookInviteCallBack = null;
	private SDKQuickButton _quickButton;
	/**
	 * Set only when onServiceConnected fires, and set back to null on disconnect.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service); 
		};
	};
	
	/**
	 * These records are allocated once and cleared in place with reset, so an object returned by
	 * getLastSDKPurchaseInfo or getLastGPPurchaseInfo reflects later changes.
	 */
	private GPPurchaseInfo _lastGPPurchaseInfo = new GPPurchaseInfo();
	private SDKPurchaseInfo _lastSDKPurchaseInfo = new SDKPurchaseInfo();
	/**
	 * Holds the arguments of the latest SDKPurchaseItem call so that retryLastSDKPurchase can
	 * replay them.
	 */
	private SDKPurchaseRequest _lastSDKPurchaseRequest = new SDKPurchaseRequest();
	
	private static GameSDKProxy _instance = null;
	private GameSDKProxy() {
	}
	
	/**
	 * Returns true if any network that ConnectivityManager reports is CONNECTED, and false when
	 * the service is null or none is connected; it reads _context, so init must have run.
	 */
	private boolean netWorkCheck() {
		ConnectivityManager conn = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		 Boolean isNetworkAvaliable = false;
		      if (conn != null) {
		          NetworkInfo[] allNetworkInfos = conn.getAllNetworkInfo();
		          for (NetworkInfo oneOfNetworkInfos : allNetworkInfos) {
		              if (oneOfNetworkInfos.getState() == NetworkInfo.State.CONNECTED)
		            	  isNetworkAvaliable = true;
		          }
		      }
		      return isNetworkAvaliable;
	}

	/**
	 * Posts the Google purchase identifiers to the log-track URL; both listener methods are empty,
	 * so the response and any IOException are dropped.
	 */
	private void IABLogPostBack(String sid, String gid, String serverID,
			String orderID, String productID) {
		HttpParameters params = new HttpParameters();
		params.add("logType", "IAB");
		params.add("sid", sid);
		params.add("game", gid);
		params.add("server", serverID);
		params.add("orderID", orderID);
		params.add("productID", productID);

		HttpAsyncRunner.request(_sdkConfig.getURL(GameSDKConfig.SDKUrl.LOG_TRACK), params, "POST",
				new HttpRequestListener() {
					@Override
					public void onComplete(final String response) {
					}

					@Override
					public void onIOException(final IOException e) {
					}
				});
	}
	
	/**
	 * Builds a guest identity from the device serial plus the Wi-Fi MAC (or the telephony device
	 * ID in its place), then posts it with a hash to the guest sign-in URL. On a reply code of "1"
	 * it stores the reply in LoginHelper, tracks Reg or Login, and calls onLoginFinished.
	 */
	private void loginAsGuest() {
		String warningTitle = getContext().getResources().getString(ResourceHelper.getResourceIdentifier(getContext(),"string", "alertWarningTitle"));
		String yesText = getContext().getResources().getString(ResourceHelper.getResourceIdentifier(getContext(),"string", "alertYes"));
		String driverFail = getContext().getResources().getString(ResourceHelper.getResourceIdentifier(getContext(),"string", "alertErrDriverLoginInfo"));
		// Marked final because the response listener below reads it; the other strings are used
		// only before the request.
		final String serverErrLoadingFlag = getContext().getResources().getString(ResourceHelper.getResourceIdentifier(getContext(), "string", "serverErrLoadingFlag"));
		String fail = getContext().getResources().getString(ResourceHelper.getResourceIdentifier(getContext(),"string", "alertErrTitle"));
		final String parseError = getContext().getResources().getString(ResourceHelper.getResourceIdentifier(getContext(),"string", "parseError"));
		
        String deviceUID = "";
        String macaddress = "";
        
        TelephonyManager telManage = (TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A null device ID becomes empty so that the length checks below never see null.
        String  deviceId = telManage.getDeviceId();
        deviceId = (deviceId!=null) ? deviceId : "";
        
		WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifiManager.getConnectionInfo();
	    macaddress = info.getMacAddress();
	    

	    macaddress = (macaddress!=null) ? macaddress : "";
	    
	    deviceUID = Build.SERIAL;
	    boolean driverOK = true;
	    
	    // A MAC of 5 characters or fewer is treated as unusable. The device ID replaces it only
	    // when that is longer than 5; otherwise a toast is shown and no request is sent. The
	    // device ID also replaces the placeholder MAC that every device since Android 6 reports.
	    if (macaddress.length() <= 5 || ("02:00:00:00:00:00".equals(macaddress) && deviceId.length() > 5)) {
	        if (deviceId.length() > 5) {
	            macaddress = deviceId;
	        } else {
	            Toast.makeText(getContext(), driverFail, Toast.LENGTH_SHORT).show();
	            driverOK = false;
	        }
	    }

	    if (driverOK) {
        
	        // A null serial is sent as an empty string, and that same value goes into the hash.
	        deviceUID = (deviceUID != null && !"".equals(deviceUID)) ? deviceUID : "";
        
	        GameSDKConfig sdkConfig = GameSDKProxy.getInstance().getSDKConfig();
	        String loginURL = sdkConfig.getURL(GameSDKConfig.SDKUrl.GUEST_SIGNIN);
	        
	        String packID = sdkConfig.getValue(GameSDKConfig.ConfigKey.PACK_ID);
	        // The parts are joined with no separator, for example pack "P1", serial "S9" and guest
	        // "AB" give "P1S9AB"; GameSDKConfig.hashString turns this into the hash parameter.
	        String hashRaw = packID + deviceUID+macaddress;
		
	        String hashVal = sdkConfig.hashString(hashRaw);
		
	        String gameCode = sdkConfig.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
		
	        HttpParameters params = new HttpParameters();
	        params.add("pack", packID); // Game Pack ID
	        params.add("deviceID", deviceUID); // Device ID
	        params.add("guestID", macaddress); // guest ID
	        params.add("hash", hashVal); // hash of (Pack + DeviceID + Guest ID)
	        params.add("gameCode", gameCode);
	        params.add("drivetype", "android"); //預設為 Android , 若有調整, 請於此處修改 Parameterss

	        HttpAsyncRunner.request(loginURL, params, "POST",
				new HttpRequestListener() {
					@Override
					public void onComplete(final String response) {
						// A null response counts as a server error, and the toast is posted to the
						// UI thread.
						if (response == null) {
							
							getContext().runOnUiThread(new Runnable() {
								public void run() {
							
									Toast.makeText(GameSDKProxy.this.getContext(), serverErrLoadingFlag, Toast.LENGTH_SHORT).show();
								}
							});
						} else {

							// The reply body is Base64 text, so it is decoded before JSON parsing,
							// and the decoded form is what LoginHelper stores.
							String decoded = GameSDKUtil.decodeBase64(response);

							// The code defaults to "0", so a parse failure takes the failure
							// branch and shows parseError as the message.
							String messageCode = "0";
							String message = "";
							try {
								JSONObject jsObj = new JSONObject(decoded);
								messageCode = jsObj.getString("code");
								message = jsObj.getString("msg");
							} catch (JSONException e) {
								message = parseError;
								e.printStackTrace();
							}

							// Only the exact code "1" counts as success; any other code shows the
							// server's msg.
							if ("1".equals(messageCode)) {
								LoginHelper loginHelper = getLoginHelper();
								loginHelper.setSignInData(decoded);
								// isNewSID selects which AppsFlyer event is sent: "Reg" for a new
								// account, "Login" otherwise.
								if (loginHelper.isNewSID() == true) {
									TrackEvent(getContext().getApplicationContext(), "Reg", loginHelper.getSIDType());
								} else {
									TrackEvent(getContext().getApplicationContext(), "Login", loginHelper.getSIDType());
								}
								onLoginFinished();
							} else {
								Toast.makeText(GameSDKProxy.this.getContext(), message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onIOException(final IOException e) {
						// A network failure shows the same loading-error toast as a null response.
						getContext().runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GameSDKProxy.this.getContext(), serverErrLoadingFlag, Toast.LENGTH_SHORT).show();
							}
						});
					}
			});
	    }
		 
	}

	/**
	 * Reads the full display size in pixels from _context.
	 */
	private void showFloatButton() {
		DisplayMetrics dm = new DisplayMetrics();      
		_context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		// Each call builds a new SDKQuickButton and replaces the reference that hideQuickPanel,
		// showQuickPanel and hideFloatButton use.
		_quickButton = new SDKQuickButton(_context);
		_quickButton.show(_context, screenWidth, screenHeight);
	}
	//-------------------------------

	public void hideQuickPanel() {
		// Requires onGameStart to have run, since _quickButton is assigned only by showFloatButton.
		_quickButton.hideQuickPanel();
	}

	public void showQuickPanel() {
		_quickButton.showQuickPanel();
	}
	//-------------------------------
	
	public static GameSDKProxy getInstance() {
		if (_instance == null) { _instance = new GameSDKProxy(); }
		return _instance;
	}
	
	public LoginHelper getLoginHelper() {
		return _loginHelper;
	}
	
	/**
	 * Must run before any other instance method. It stores the Activity and config, reads the game
	 * ID and code, creates LoginHelper, starts AppsFlyer with the configured key, and configures
	 * SimpleFacebook.
	 */
	public void init(Activity context, String configKey) {
		_context = context;
		_sdkConfig = new GameSDKConfig(_context, configKey);
		_gameID = _sdkConfig.getValue(GameSDKConfig.ConfigKey.GAME_ID);
		_gameCode = _sdkConfig.getValue(GameSDKConfig.ConfigKey.GAME_CODE);
		_loginHelper = new LoginHelper(_context);
		
		_loginHelper.checkToken(false);
		
		AppsFlyerLib.getInstance().startTracking(context.getApplication(), _sdkConfig.getStringValue("appsFlyerKey"));
		String ANDROID_ID = Settings.Secure.getString(_context.getContentResolver(),Settings.Secure.ANDROID_ID);
		TelephonyManager telephonyManager = ((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE));
		String imei = telephonyManager.getDeviceId();
		// A null IMEI becomes empty before it is given to AppsFlyer.
		imei = (imei==null)?"":imei;
		// String concatenation never yields null: a null Android ID becomes the text "null".
		ANDROID_ID = "" + ANDROID_ID;
		AppsFlyerLib.getInstance().setImeiData(imei);
		AppsFlyerLib.getInstance().setAndroidIdData(ANDROID_ID);
		
		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
        .setAppId(_sdkConfig.getValue(GameSDKConfig.ConfigKey.FB_APP_ID))
        .setNamespace(_sdkConfig.getValue(GameSDKConfig.ConfigKey.FB_NAME_SPACE))
        .setPermissions(_sdkConfig.FBPermissions)
        .build();
		SimpleFacebook.setConfiguration(configuration);
			
		// At this point _GPGetSkuDetailsCallBack is null unless getGPSkuDetails ran earlier, so
		// any details returned by this call are not forwarded to anyone.
		ArrayList<String> itemIdList = new ArrayList<String>();
		itemIdList.add("for getGPSkuDetails Service Init"); //Fake Data for "Service Bind".
		getGPSkuDetails(_context, _GPGetSkuDetailsCallBack, itemIdList);
	}
	
	/**
	 * Stores the caller and callback, then asks LoginHelper to check the saved token; the result
	 * reaches the callback through onLoginFinished.
	 */
	public void login(Activity context, IGameSDKProxyCallback callback ) {
		_callbackContext = context;
		_loginCallback = callback;
		_isInternalSwitch = true;
		_loginHelper.checkToken(true);
	}
	
	/**
	 * With stored login data it tracks "Login" and notifies at once; otherwise it opens
	 * LoginEntryActivity from _context. It needs _callbackContext, which login or loginByGuest
	 * sets.
	 */
	public void loginAfterCheckToken() {
		if (_loginHelper.hasData() == true) {
			TrackEvent(_callbackContext.getApplicationContext(), "Login", _loginHelper.getSIDType());
			onLoginFinished();
		} else {
			Intent i = new Intent(_context, LoginEntryActivity.class);
			_context.startActivity(i);
		}
	}
	
	/**
	 * Same as login, but the token check goes through checkTokenByGuest.
	 */
	public void loginByGuest(Activity context, IGameSDKProxyCallback callback){
		_callbackContext = context;
		_loginCallback = callback;
		_isInternalSwitch = true;
		_loginHelper.checkTokenByGuest(true);
	}
	
	/**
	 * With stored data it finishes like loginAfterCheckToken; otherwise it runs the guest sign-in
	 * when a network is connected, or shows the networkFail toast.
	 */
	public void loginByGuest() {
		if (_loginHelper.hasData() == true) {
			TrackEvent(_callbackContext.getApplicationContext(), "Login", _loginHelper.getSIDType());
			onLoginFinished();
		} else {
			if(netWorkCheck()){
				loginAsGuest();
			}else{
				Toast.makeText(getContext(), getContext().getResources().getString(ResourceHelper.getResourceIdentifier(getContext(),"string", "networkFail")), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Clears only LoginHelper data; the stored callbacks, server ID and purchase records stay.
	 */
	public void logout() {
		_loginHelper.clear();
	}
	
	/**
	 * Calls SDKPurchaseItem with the arguments that the previous call recorded; that call records
	 * them again and reopens the purchase screen.
	 */
	public void retryLastSDKPurchase() {
		SDKPurchaseItem(_lastSDKPurchaseRequest.context, _lastSDKPurchaseRequest.callback, _lastSDKPurchaseRequest.serverID, _lastSDKPurchaseRequest.itemID, _lastSDKPurchaseRequest.itemName, _lastSDKPurchaseRequest.payload);
	}
	
	/**
	 * Does nothing, and gives no callback, when LoginHelper has no login data.
	 */
	public void setAliasAccount(Activity context, IGameSDKProxyCallback callback) {
		if (_loginHelper.hasData() == true) {
			_callbackContext = context;
			_setAliasAccountCallback = callback;
			_isInternalSwitch = true;
			
			Intent i = new Intent(_context, SetAliasAccountActivity.class);
			_context.startActivity(i);
		}
	}
	
	/**
	 * Passes the current SID to the login callback; with no callback registered it is a no-op.
	 */
	public void onLoginFinished() {
		
		if (_loginCallback != null) _loginCallback.onFinished(_loginHelper.getSID());
	}
	
	/**
	 * Replaces _context with the caller, so later activity launches and toasts use this Activity,
	 * and passes serverID to the page as an extra.
	 */
	public void showMemberInfoPage(Activity context, String serverID) {
		_context = context;
		_serverID = serverID;
		_isInternalSwitch = true;
		
		Intent i = new Intent(_context, MemberInfoPageActivity.class);
		i.putExtra("serverID", serverID);
		_context.startActivity(i);
	}
	
	/**
	 * Same pattern as showMemberInfoPage, for the news page.
	 */
	public void showGameNewsPage(Activity context, String serverID) {
		_context = context;
		_serverID = serverID;
		_isInternalSwitch = true;
		
		Intent i = new Intent(_context, GameNewsPageActivity.class);
		i.putExtra("serverID", serverID);
		_context.startActivity(i);
	}
	
	public void showEventPage(Activity context, String serverID) {
		_context = context;
		_serverID = serverID;
		_isInternalSwitch = true;
		
		Intent i = new Intent(_context, EventPageActivity.class);
		i.putExtra("serverID", serverID);
		_context.startActivity(i);
	}
	
	public void showGameBonusPage(Activity context, String serverID) {
		_context = context;
		_serverID = serverID;
		_isInternalSwitch = true;
		
		Intent i = new Intent(_context, GameBonusPageActivity.class);
		i.putExtra("serverID", serverID);
		_context.startActivity(i);
	}
	
	/**
	 * Overwrites the shared record that getLastSDKPurchaseInfo returns.
	 */
	public void setLastSDKPurchaseInfo(String orderID, String itemID, int currency, String currencyType, String extra) {
		_lastSDKPurchaseInfo.setInfo(orderID, itemID, currency, currencyType, extra);
	}
	
	public void setLastGoogleIABInfo(String orderID, String productID, String purchaseToken, long purchasedTime, int purchaseState, 
			String developerPayload, String packageName, String extra1, String extra2, String extra3, String extra4) {
		_lastGPPurchaseInfo.setInfo(orderID, productID, purchaseToken, purchasedTime, purchaseState, developerPayload, packageName, extra1, extra2, extra3, extra4);
	}
	public SDKPurchaseInfo getLastSDKPurchaseInfo() {
		return _lastSDKPurchaseInfo;
	}
	public GPPurchaseInfo getLastGPPurchaseInfo() {
		return _lastGPPurchaseInfo;
	}
	
	/**
	 * The context argument goes only to _callbackContext; the screen is started from _context, the
	 * Activity last stored by init or a page or purchase method.
	 */
	public void GPPurchaseItem(Activity context, IGameSDKProxyGoogleCallback callback, String serverID, String itemID, String itemName, String payload) {
		_callbackContext = context;
		_GPPurchaseItemCallback = callback; 
		_serverID = serverID;
		_isInternalSwitch = true;
		
		//reset _lastGPPurchaseInfo
		_lastGPPurchaseInfo.reset();

		// The itemID, itemName and payload extras pass through to GPPurchaseItemActivity
		// unchanged.
		Intent i = new Intent(_context, GPPurchaseItemActivity.class);
		i.putExtra("serverID", serverID);
		i.putExtra("itemID", itemID);
		i.putExtra("itemName", itemName);
		i.putExtra("payload", payload);
		_context.startActivity(i);		
	}
	
	/**
	 * Casts the Context to Activity, so a non-Activity Context throws ClassCastException. The
	 * result goes to whichever SKU callback was stored last.
	 */
	public void GetItemDetails(Context context, String itemID) {
		ArrayList<String> itemIdList = new ArrayList<String>();
		itemIdList.add(itemID);
		getGPSkuDetails((Activity) context, _GPGetSkuDetailsCallBack, itemIdList);
	}
	
	public void onGPPurchaseItemFinished(String purchaseDataJson) {
		if(!"".equalsIgnoreCase(purchaseDataJson)) {
			// An empty JSON string is ignored, with no callback and no log. The log reads OrderID
			// and ProductId from _lastGPPurchaseInfo, so setLastGoogleIABInfo has to run before
			// this for the log to carry them.
			if (_GPPurchaseItemCallback != null) _GPPurchaseItemCallback.onFinished(purchaseDataJson);
			//add for log.
			this.IABLogPostBack(_loginHelper.getSID(), _gameID, _serverID, _lastGPPurchaseInfo.OrderID, _lastGPPurchaseInfo.ProductId);
		}
	}
	
	/**
	 * Has no null check, so GPPurchaseItem must have stored a callback first.
	 */
	public void onGPPurchaseItemCanceled(boolean isCanceled) {
		_GPPurchaseItemCallback.onCanceled(isCanceled);
	}
	
	/**
	 * Binds the Play billing service with the shared connection and queries "inapp" SKU details
	 * with API version 3. It forwards the list only on an OK response code, and unbinds whenever
	 * mService is set.
	 */
	public void getGPSkuDetails(Activity callbackContext, IGameSDKProxyCallback callback, ArrayList<String> skusList) {
		this._callbackContext = callbackContext;
		this._GPGetSkuDetailsCallBack = callback;
		
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		callbackContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		Bundle querySkus = new Bundle();
		String packName = callbackContext.getPackageName();
		querySkus.putStringArrayList("ITEM_ID_LIST", skusList);
		Bundle skuDetails = new Bundle();
        
		try {
			// mService is assigned only in onServiceConnected. If that has not run yet, this call
			// throws NullPointerException, which is caught below, and nothing is delivered.
			skuDetails = mService.getSkuDetails(3, packName, "inapp", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");

			if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				// new JSONArray(Collection) keeps each detail as a string element, so the result
				// is an array of JSON-encoded strings, for example ["{\"productId\":\"a\"}"].
				JSONArray originalDataParse = new JSONArray(responseList);
				onGetGPDetailsFinished(originalDataParse.toString());
			}
			
			if (mService != null) {
				callbackContext.unbindService(mServiceConn);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (mService != null) {
				callbackContext.unbindService(mServiceConn);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			if (mService != null) {
				callbackContext.unbindService(mServiceConn);
			}
		}
	}
	
	/**
	 * An empty string is not forwarded, and neither is any result while no callback is stored.
	 */
	public void onGetGPDetailsFinished(String purchasedDataDetailsJson) {
		if(!"".equalsIgnoreCase(purchasedDataDetailsJson)) {
			if (_GPGetSkuDetailsCallBack != null) _GPGetSkuDetailsCallBack.onFinished(purchasedDataDetailsJson);
		}
	}

	/**
	 * The request, including the SID at call time, is recorded before the screen opens so that
	 * retryLastSDKPurchase can replay it.
	 */
	public void SDKPurchaseItem(Activity context, IGameSDKProxyCallback callback, String serverID, String itemID, String itemName, String payload) {
		_lastSDKPurchaseRequest.context = context;
		_lastSDKPurchaseRequest.callback = callback;
		_lastSDKPurchaseRequest.sid = _loginHelper.getSID();
		_lastSDKPurchaseRequest.gameID = _gameID;
		_lastSDKPurchaseRequest.serverID = serverID;
		_lastSDKPurchaseRequest.itemID = itemID;
		_lastSDKPurchaseRequest.itemName = itemName;
		_lastSDKPurchaseRequest.payload = payload;
		
		_context = context;
		_SDKPurchaseItemCallback = callback;
		_serverID = serverID;
		_isInternalSwitch = true;
		
		// Clears the previous result so that getLastSDKPurchaseInfo does not report an old order
		// during this purchase.
		_lastSDKPurchaseInfo.reset();
		
		Intent i = new Intent(_context, SDKPurchaseItemActivity.class);
		i.putExtra("serverID", serverID);
		i.putExtra("itemID", itemID);
		i.putExtra("itemName", itemName);
		i.putExtra("payload", payload);
		
		_context.startActivity(i);
	}
	
	/**
	 * The callback fires only for a non-empty order ID.
	 */
	public void onSDKPurchaseItemFinished(String orderID) {
		if(!"".equalsIgnoreCase(orderID)) {
			if (_SDKPurchaseItemCallback != null) _SDKPurchaseItemCallback.onFinished(orderID);
		}
		// The recorded request is cleared on every finish, successful or not, so a retry after
		// this point replays the cleared values.
		_lastSDKPurchaseRequest.reset();
	}
	
	/**
	 * Stores the caller as _context and opens the deposit screen with the server ID.
	 */
	public void SDKDeposit(Activity context, IGameSDKProxyCallback callback, String serverID) {
		_context = context;
		_SDKDepositCallback = callback;
		_serverID = serverID;
		_isInternalSwitch = true;
		
		Intent i = new Intent(_context, SDKDepositActivity.class);
		i.putExtra("serverID", serverID);
		_context.startActivity(i);
	}
	
	/**
	 * Deposits report no data: the callback always receives an empty string.
	 */
	public void onSDKDepositFinished() {
		if (_SDKDepositCallback != null) _SDKDepositCallback.onFinished("");
	}
	
	public void onSetAliasAccountFinished() {
		if (_setAliasAccountCallback != null) _setAliasAccountCallback.onFinished(_loginHelper.getSID());
	}
	
	/**
	 * Records the server and avatar, then launches from _context; the passed Activity is kept only
	 * in _callbackContext.
	 */
	public void customerReport(Activity context, String serverID, String avatar) {
		_callbackContext = context;
		_serverID = serverID;
		_avatarName = avatar;
		_isInternalSwitch = true;
		
		Intent i = new Intent(_context, CustomerReportActivity.class);
		i.putExtra("serverID", serverID);
		i.putExtra("avatar", avatar);
		_context.startActivity(i);
	}
	
	/**
	 * fpc must not be null, because each of its fields is copied into a short-named extra for
	 * FacebookPostActivity.
	 */
	public void facebookPost(Activity context, IGameSDKProxyCallback callback, FacebookPostContent fpc) {
		_context = context;
		_facebookPostCallBack = callback;
		_isInternalSwitch = true;
		
		Intent i = new Intent(_context, FacebookPostActivity.class);
		i.putExtra("pMsg", fpc.postMsg);
		i.putExtra("pName", fpc.postName);
		i.putExtra("pCaption", fpc.postCaption);
		i.putExtra("pDesc", fpc.postDescription);
		i.putExtra("pPicture", fpc.postPictureUrl);
		i.putExtra("pLink", fpc.postLinkUrl);
		_context.startActivity(i);
	}
	
	public void facebookInvite(Activity context, IGameSDKProxyCallback callback, String inviteMsg) {
		_context = context;
		_facebookInviteCallBack = callback;
		_isInternalSwitch = true;
		
		Intent i = new Intent(_context, FacebookInviteActivity.class);
		i.putExtra("inviteMsg", inviteMsg);
		_context.startActivity(i);
	}
	
	/**
	 * Updates the values that getServerID and getAvatarName return, without opening any screen.
	 */
	public void setAvatarInfo(String serverID, String avatarName) {
		_serverID = serverID;
		_avatarName = avatarName;
	}
	
	/**
	 * The SID becomes the AppsFlyer customer user ID only when it is non-empty, and value is sent
	 * under PARAM_1. getSID must not return null.
	 */
	public void TrackEvent(Context context, String eventName, String value) {
		String sid = _loginHelper.getSID();
		if (!sid.equalsIgnoreCase("")) {
			AppsFlyerLib.getInstance().setCustomerUserId(sid);
		}
		Map<String, Object> EventValue = new HashMap<String, Object>();
		EventValue.put(AFInAppEventParameterName.PARAM_1, value);
		
		AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, EventValue);
	}
	
	public void TrackRoleCreated(Context context) {
		//TODO: get value for event "RoleCreate"
		String sid = _loginHelper.getSID();
		if (!sid.equalsIgnoreCase("")) {
			AppsFlyerLib.getInstance().setCustomerUserId(sid);
		}
		Map<String, Object> EventValue = new HashMap<String, Object>();
		EventValue.put(AFInAppEventParameterName.PARAM_1, "");
		
		AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "RoleCreate", EventValue);
	}
	
	/**
	 * value must parse as a decimal integer, for example "150" is sent as revenue 150 in TWD,
	 * while "15.5" throws NumberFormatException.
	 */
	public void TrackPaymentEvent(Context context, String value) {
		String sid = _loginHelper.getSID();
		if (!sid.equalsIgnoreCase("")) {
			AppsFlyerLib.getInstance().setCustomerUserId(sid);
		}
		Map<String, Object> EventValue = new HashMap<String, Object>();
		EventValue.put(AFInAppEventParameterName.REVENUE, Integer.valueOf(value));
		EventValue.put(AFInAppEventParameterName.CURRENCY, "TWD");
		AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "Pay", EventValue);
	}
	
	public void onFacebookPostFinished(String messageID) {
		if(!"".equalsIgnoreCase(messageID)) {
			if (_facebookPostCallBack != null) _facebookPostCallBack.onFinished(messageID);
		}
	}
	
	public void onFacebookInviteFinished(String messageID) {
		if(!"".equalsIgnoreCase(messageID)) {
			if (_facebookInviteCallBack != null) _facebookInviteCallBack.onFinished(messageID);
		}
	}
	
	/**
	 * Empty lifecycle hook; it has no effect.
	 */
	public void onGameResume() {
	}
	
	/**
	 * Shows a fresh quick button on each call.
	 */
	public void onGameStart() {
		showFloatButton();
	}

	public void onGamePause() {
	}
	
	/**
	 * Needs onGameStart to have run, because hideFloatButton uses the button that showFloatButton
	 * creates.
	 */
	public void onGameStop() {
		hideFloatButton();
	}
	
	private void hideFloatButton() {
		_quickButton.hide();
	}
	
	/**
	 * Sends plain text to one fixed chat-selection Activity of the LINE app, wrapped in a chooser
	 * with a LINE share title.
	 */
	public void shareLine(Activity context, String Message) {
		Intent sendInt = new Intent();
		sendInt.setAction(Intent.ACTION_SEND);
		sendInt.setType("text/plain");
		sendInt.putExtra(Intent.EXTRA_TEXT, Message);
		sendInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ComponentName cn = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
		sendInt.setComponent(cn);   
		context.startActivity(Intent.createChooser(sendInt, "Line分享"));
	}
	
	public String getGameID() {
		return _gameID;
	}
	
	public String getGameCode() {
		return _gameCode;
	}
	
	public String getServerID() {
		return _serverID;
	}
	
	public String getAvatarName() {
		return _avatarName;
	}
	
	/**
	 * Returns the Activity most recently stored in _context, which page and purchase methods
	 * replace, so it is not necessarily the init Activity.
	 */
	public Activity getContext() {
		return _context;
	}
	
	public GameSDKConfig getSDKConfig() {
		return _sdkConfig;
	}

}
