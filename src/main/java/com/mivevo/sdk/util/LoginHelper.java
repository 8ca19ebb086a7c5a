/*
 * Holds the signed-in SDK session: a sign-in JSON reply is cached in SharedPreferences under
 * "SignInCache" and parsed into the token, SID, SID type, publish key, "T"/"F" flags and Facebook
 * profile fields. The constructor re-reads that cache, so a new helper restores the last session
 * without a network call. checkToken and checkTokenByGuest post the token to the verify URL, wipe
 * the session through clear when it is rejected or unreachable, then hand control back to
 * GameSDKProxy. Google profile values live only in memory through setGoogleSignInUserInfo.
 */
package com.mivevo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.mivevo.sdk.GameSDKConfig;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.GameSDKUtil;
import com.mivevo.sdk.ui.AuthPreferences;
import com.mivevo.sdk.util.http.HttpAsyncRunner;
import com.mivevo.sdk.util.http.HttpParameters;
import com.mivevo.sdk.util.http.HttpRequestListener;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
	private String _SDKToken = "";
	private String _SID = "";
	private String _SIDType = "";
	private String _PublishKey = "";
	/**
	 * Flags hold "T" or "F" strings from the server; hasAlias and isNewSID compare them
	 * case-insensitively, and any other value reads as false.
	 */
	private String _isNewSID = "F";
	private String _hasAlias = "F";

	private String _FBID = "";
	private String _FBName = "";
	private String _FBPic = "";

	private String _GoogleID = "";
	private String _GoogleName = "";
	private String _GooglePictureURL = "";

	private Activity _context = null;
	private GameSDKProxy _SDKProxy;
	private String _SPKey = "";

	private static final String _authSP = "auth.xml";
	private static final String _FBSP = "com.facebook.internal.preferences.APP_SETTINGS.xml";
	private static final String _sdkdemo_cacheSP = "com_mivevo_sdkdemo_cache.xml";
	/**
	 * Shared with the pending HTTP listeners, which read it only when the reply arrives, so a
	 * second check started before the first finishes overwrites the value the earlier listener
	 * sees.
	 */
	private Boolean _needCallback = false;

	public LoginHelper(Activity act) {
		_context = act;
		_SDKProxy = GameSDKProxy.getInstance();
		String scName = _context.getPackageName().replace(
				'.', '_');
		// Per-app preferences file name, e.g. package com.example.game gives
		// com_example_game_cache.
		_SPKey = scName + "_cache";

		loadSignInDataFromCache();
	}

	/**
	 * Fields change only when code is "1"; they are assigned one by one, so a key missing partway
	 * leaves earlier fields updated and later ones as they were, with the JSONException logged.
	 */
	private void parseSignInJSON(String _json) {
		JSONObject jsob;
		try {
			jsob = new JSONObject(_json);
			if ("1".equals(jsob.getString("code"))) {
				_SDKToken = jsob.getString("SDKToken");
				_SID = jsob.getString("SID");
				_SIDType = jsob.getString("SIDType");
				_hasAlias = jsob.getString("hasAlias");
				_isNewSID = jsob.getString("isNewSID");

				_PublishKey = jsob.getString("pk");
				// Facebook fields get their own catch so a missing fbid, fbname or fbPicUrl does
				// not stop the publish key being decoded below.
				try {
					if (_SIDType.equals("FB")) {
						_FBID = jsob.getString("fbid");
						_FBName = jsob.getString("fbname");
						_FBPic = jsob.getString("fbPicUrl");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The pk value arrives Base64-encoded and is stored decoded, using the platform
				// default charset.
				_PublishKey = new String(Base64.decode(_PublishKey, Base64.DEFAULT));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no token it skips the request and goes straight to the callback; otherwise the callback
	 * runs after the reply in every outcome, so the proxy always continues when needCallback is
	 * true.
	 */
	public void checkToken(Boolean needCallback) {
		_needCallback = needCallback;
		if (!_SDKToken.equals("")) {
			String desUrl = _SDKProxy.getSDKConfig().getURL(GameSDKConfig.SDKUrl.TOKEN_VERIFY);
			HttpParameters hp = new HttpParameters();
			hp.add("token", _SDKToken);
			HttpAsyncRunner.request(desUrl, hp, "POST",
					new HttpRequestListener() {
						@Override
						public void onComplete(String response) {
							if (response == null){
								clear();
								if (_needCallback) {
									_SDKProxy.loginAfterCheckToken();
								}
							} else {
								Log.d("checkToken", response);
								String decoded = GameSDKUtil.decodeBase64(response);
								// Defaults to "0" so a reply that is not valid JSON, or lacks
								// code, is treated as a rejected token and clears the session; any
								// other code keeps it.
								String code = "0";
								JSONObject jsob;
								try {
									jsob = new JSONObject(decoded);
									code = jsob.getString("code");
								} catch (JSONException e) {}
								if ("0".equals(code)) {
									clear();
								}
								Log.d("checkToken onComplete", _needCallback.toString());
								if (_needCallback) {
									_SDKProxy.loginAfterCheckToken();
								}
							}
						}
						@Override
						public void onIOException(IOException e) {
							clear();
							if (_needCallback) {
								_SDKProxy.loginAfterCheckToken();
							}
						}
					});
		} else {
			if (_needCallback) {
				_SDKProxy.loginAfterCheckToken();
			}
		}
	}

	/**
	 * Same verification as checkToken; it differs only when there is no token, where it starts a
	 * guest login instead of loginAfterCheckToken.
	 */
	public void checkTokenByGuest(Boolean needCallback) {
		_needCallback = needCallback;
		if (!_SDKToken.equals("")) {
			String desUrl = _SDKProxy.getSDKConfig().getURL(GameSDKConfig.SDKUrl.TOKEN_VERIFY);
			HttpParameters hp = new HttpParameters();
			hp.add("token", _SDKToken);
			HttpAsyncRunner.request(desUrl, hp, "POST",
					new HttpRequestListener() {
						@Override
						public void onComplete(String response) {
							if (response == null){
								clear();
								if (_needCallback) {
									_SDKProxy.loginAfterCheckToken();
								}
							} else {
								Log.d("checkToken", response);
								String decoded = GameSDKUtil.decodeBase64(response);
								String code = "0";
								JSONObject jsob;
								try {
									jsob = new JSONObject(decoded);
									code = jsob.getString("code");
								} catch (JSONException e) {}
								if ("0".equals(code)) {
									clear();
								}
								Log.d("checkToken onComplete", _needCallback.toString());
								if (_needCallback) {
									_SDKProxy.loginAfterCheckToken();
								}
							}
						}
						@Override
						public void onIOException(IOException e) {
							clear();
							if (_needCallback) {
								_SDKProxy.loginAfterCheckToken();
							}
						}
					});
		} else {
			if (_needCallback) {
				_SDKProxy.loginByGuest();
			}
		}
	}

	/**
	 * Persistent data is removed only when a context exists, but the Facebook logout and in-memory
	 * reset always run; commit writes synchronously so the cache is gone before the fields are
	 * reset.
	 */
	public void clear() {
		if (_context != null) {
			_context.getApplicationContext()
					.getSharedPreferences(_SPKey, Context.MODE_PRIVATE).edit().remove("SignInCache").commit();
			
			AuthPreferences mAuth = new AuthPreferences(_context);
			mAuth.removeUser();
			mAuth.removeToken();
			mAuth.removeUserinfo_id();
			mAuth.removeUserinfo_name();
			mAuth.removeUserinfo_picture();
			mAuth.removeUserinfo_email();
			mAuth.removeUserinfo_link();
			mAuth.removeUserinfo_locale();
		}

		SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance(_context);
		mSimpleFacebook.logout(new OnLogoutListener() {
			@Override
			public void onLogout() {
				Log.i("FB", "You are logged out");
			}
		});

		_SDKToken = "";
		_SID = "";
		_SIDType = "";
		_PublishKey = "";
		_hasAlias = "F";
		_isNewSID = "F";
		_FBID = "";
		_FBName = "";
		_FBPic = "";
		_GoogleID = "";
		_GoogleName = "";
		_GooglePictureURL = "";
	}

	public String getFBID() {
		return _FBID;
	}

	public String getFBName() {
		return _FBName;
	}

	public String getFBPic() {
		return _FBPic;
	}

	public String getGoogleID() {
		return _GoogleID;
	}

	public String getGoogleName() {
		return _GoogleName;
	}

	public String getGooglePic() {
		return _GooglePictureURL;
	}

	public String getPublishKey() {
		return _PublishKey;
	}

	public String getSDKToken() {
		return _SDKToken;
	}

	public String getSID() {
		return _SID;
	}

	public String getSIDType() {
		return _SIDType;
	}

	public Boolean hasAlias() {
		if (_hasAlias.equalsIgnoreCase("T"))
			return true;
		else
			return false;
	}

	/**
	 * Decides on the SID alone; a session with an empty SID counts as no data even if a token is
	 * set.
	 */
	public Boolean hasData() {
		if ("".equalsIgnoreCase(_SID))
			return false;
		else
			return true;
	}

	public Boolean isNewSID() {
		if (_isNewSID.equalsIgnoreCase("T"))
			return true;
		else
			return false;
	}

	public void loadSignInDataFromCache() {
		if (_context != null) {
			SharedPreferences savedLogin = _context.getSharedPreferences(_SPKey,
					Context.MODE_PRIVATE);
			String cacheData = savedLogin.getString("SignInCache", "");
			
			// The cached sign-in data holds the SDK token and publish key, so only its presence is logged
			Log.d("cacheData", cacheData.equals("") ? "empty" : "present");
			
			if (!cacheData.equals("")) {
				parseSignInJSON(cacheData);
			}
		}
	}

	public void setGoogleSignInUserInfo(String id, String name, String pic) {
		_GoogleID = id;
		_GoogleName = name;
		_GooglePictureURL = pic;
	}

	/**
	 * The raw JSON is cached before parsing, whatever its code, so a reply with a code other than
	 * "1" is stored yet ignored again when the cache is reloaded.
	 */
	public void setSignInData(String _json) {
		if (_context != null) {
			_context.getApplicationContext()
					.getSharedPreferences(_SPKey, Context.MODE_PRIVATE).edit()
					.putString("SignInCache", _json).commit();
		}
		parseSignInJSON(_json);
	}

}
