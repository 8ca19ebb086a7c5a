/*
 * Parses a key string in the constructor into pack identifiers, Facebook settings and a base
 * domain, kept in private fields that getValue, getURL and hashString then read. getURL looks up a
 * path in the activity's string resources, fills in the game code and appends the pack identifiers
 * as a Base64 JSON query parameter. The overload that takes a map adds a second Base64 JSON
 * parameter. Any part missing from the key leaves its fields as empty strings.
 */
package com.mivevo.sdk;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.mivevo.sdk.util.MD5Wrapper;
import com.mivevo.sdk.util.ResourceHelper;
import com.sromku.simple.fb.Permission;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKConfig 
{
    /**
     * Endpoints accepted by getURL, whose switch pairs them with a path resource name and an
     * action label.
     */
    public enum SDKUrl
    {
    	ACC_SIGNIN,
    	ACC_SIGNUP,
    	FB_AUTH,
    	FB_SIGNIN,
    	GUEST_SIGNIN,
    	SET_ALIAS,
    	
    	TOKEN_VERIFY,
    	REPORT,
    	GP_PURCHASE,
    	GP_PURCHASE_VERIFY,
    	CHECK_ITEM_INFO,
    	SDK_PURCHASE,
    	SDK_DEPOSIT,
    	EVENT_PAGE,
    	LOG_TRACK,
    	MEMBER_INFO,
    	GAME_NEWS,
    	GAME_BONUS,
    	GP_SIGNIN, 
    }
    
    public enum ConfigKey
    {
    	PACK_ID, GAME_ID, GAME_CODE, CHANNEL_CODE, VENDOR_CODE, FB_APP_ID, FB_SECRET, FB_NAME_SPACE
    }
    
    private Activity _context;
    
    private String _sdkHash = "";
    private String _packID = "";
    private String _gameID = "";
    private String _gameCode = "";
    private String _channelCode = "";
    private String _vendorCode = "";
    private String _fbAppID = "";
    private String _fbAppNameSpace = "";
    private String _fbAppSecret = "";
    private String _baseDomain = "";
    
    /**
     * Expects 32 characters, one skipped separator character, then Base64 of a JSON object; a key
     * shorter than 33 characters makes substring throw.
     */
    public GameSDKConfig(Activity context, String key)
    {
    	_context = context;
    	String hash = key.substring(0,32);
    	String base64Body = key.substring(33);
    	byte[] data = Base64.decode(base64Body, Base64.DEFAULT);
		String body = new String(data);
		
		String pack = "";
		String facebook = "";
		String urlDomain = "";

    	_sdkHash = hash;
		
        JSONObject json;
		try 
		{
			// getString throws on a missing field, so every field after the first missing one
			// keeps its empty default; "A" must be present for "F" and "D" to be read.
			json = new JSONObject(body);
			pack = json.getString("P");			
			json.getString("A");
			facebook = json.getString("F");
			urlDomain = json.getString("D");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();			
		}


        if( !"".equalsIgnoreCase(pack) )
        {
            // Needs at least five dot-separated parts, e.g. "1.2.X.Y.Z" gives packID "1" and
            // vendorCode "Z"; fewer parts throw ArrayIndexOutOfBoundsException.
            String[] packs = pack.split("\\.");
            _packID = packs[0];
            _gameID = packs[1];
            _gameCode = packs[2];
            _channelCode = packs[3];
            _vendorCode = packs[4];
        }


        if( !"".equalsIgnoreCase(facebook) )
        {
            // Read as appID, namespace and secret, so at least three dot-separated parts are
            // needed.
            String[] packs = facebook.split("\\.");
            _fbAppID = packs[0];
            _fbAppNameSpace = packs[1];
            _fbAppSecret = packs[2];
        }

		
        if( !"".equalsIgnoreCase(urlDomain))
        {
        	_baseDomain = urlDomain;
        }		
    }
    
    /**
     * 根据 String 资源索引，取得 String
     * @param key String 资源索引
     * @return String 原始字串
     */
    public String getStringValue(String key)
    {
    	return _context.getResources().getString(ResourceHelper.getResourceIdentifier(_context, "string", key));
    }
    
    public String getURL(SDKUrl url)
    {
    	String action = "";
    	
    	String urlPathResIdx = "";
    	
		// MEMBER_INFO, GAME_NEWS and GAME_BONUS share one path resource and differ only in action;
		// SDK_DEPOSIT and EVENT_PAGE send labels that differ from their enum names.
		switch (url) 
		{
			case ACC_SIGNIN: 		urlPathResIdx = "com_gamesdk_p_asi"; action = "ACC_SIGNIN"; 		break;
			case ACC_SIGNUP: 		urlPathResIdx = "com_gamesdk_p_asu"; action = "ACC_SIGNUP"; 		break;
			case FB_AUTH: 			urlPathResIdx = "com_gamesdk_p_fa"; action = "FB_AUTH"; 			break;
			case FB_SIGNIN: 		urlPathResIdx = "com_gamesdk_p_fsi"; action = "FB_SIGNIN"; 			break;
			case GUEST_SIGNIN: 		urlPathResIdx = "com_gamesdk_p_gsi"; action = "GUEST_SIGNIN"; 		break;
			case SET_ALIAS: 		urlPathResIdx = "com_gamesdk_p_ali"; action = "SET_ALIAS"; 			break;
			case TOKEN_VERIFY: 		urlPathResIdx = "com_gamesdk_p_tvf"; action = "TOKEN_VERIFY"; 		break;
			case REPORT: 			urlPathResIdx = "com_gamesdk_p_rep"; action = "REPORT"; 			break;
			case GP_PURCHASE_VERIFY:urlPathResIdx = "com_gamesdk_p_gpv"; action = "GP_PURCHASE_VERIFY"; break;
			case CHECK_ITEM_INFO: 	urlPathResIdx = "com_gamesdk_p_chk"; action = "CHECK_ITEM_INFO"; 	break;
			case SDK_PURCHASE: 		urlPathResIdx = "com_gamesdk_p_spr"; action = "SDK_PURCHASE"; 		break;			
			case SDK_DEPOSIT: 		urlPathResIdx = "com_gamesdk_p_dep"; action = "DEPOSIT"; 			break;			
			case EVENT_PAGE: 		urlPathResIdx = "com_gamesdk_p_evt"; action = "EVENT";			 	break;
			case LOG_TRACK: 		urlPathResIdx = "com_gamesdk_p_lt"; action = "LOG_TRACK"; 			break;
			case MEMBER_INFO: 		urlPathResIdx = "com_gamesdk_p_web"; action = "MEMBER_INFO"; 		break;
			case GAME_NEWS: 		urlPathResIdx = "com_gamesdk_p_web"; action = "GAME_NEWS"; 			break;
			case GAME_BONUS: 		urlPathResIdx = "com_gamesdk_p_web"; action = "GAME_BONUS"; 		break;	
			case GP_SIGNIN: 		urlPathResIdx = "com_gamesdk_p_gpsi"; action = "GP_SIGNIN";			break;
		}
		
		// The {GAME_CODE} placeholder gets the lowercased code, e.g. "ABC" becomes "abc", while
		// the JSON below keeps the original case.
		String pathURL = getStringValue(urlPathResIdx).replace("{GAME_CODE}", _gameCode.toLowerCase());
		String info = "{\"action\":\""+action+"\",\"packID\":\""+_packID+
                "\",\"gameID\":\""+_gameID+"\",\"gameCode\":\""+_gameCode+
                "\",\"channelCode\":\""+_channelCode+"\",\"vendorCode\":\""+_vendorCode+"\"}";
		
		// NO_WRAP keeps the Base64 free of line breaks, so the whole value stays in one query
		// parameter.
		String param = new String(Base64.encode(info.getBytes(), Base64.NO_WRAP));

		String urlParam = "?action="+param;
		
		return "https://"+_baseDomain+pathURL+urlParam;
    }
    
    public String getURL(SDKUrl url, HashMap<String, String> params)
    {
    	// The base URL already carries ?action=, so this data is appended with &params=.
    	String baseUrl = getURL(url);
    	// Always starts with debug "0"; entries follow in HashMap iteration order with values
    	// escaped by JSONObject.quote, e.g. {uid=7} yields {"debug":"0","uid":"7"}, and a null
    	// value becomes "null".
    	String info = "\"debug\":\"0\"";

    	Set<String> set = params.keySet();
		for(Object key : set)
		{
			info += ",\""+key+"\":"+JSONObject.quote(String.valueOf(params.get(key)));
		}
		
		info = "{"+info+"}";
		Log.e("客服URL", "客服URL params="+info);
		String param = new String(Base64.encode(info.getBytes(), Base64.NO_WRAP));

		String urlParam = "&params="+param;
		
		return baseUrl+urlParam;
    }
    
	/**
	 * Returns the parsed piece for key, or an empty string when the key lacked that part.
	 */
	public String getValue(ConfigKey key)
	{
		String value = "";
		switch (key) 
		{
			case PACK_ID: 		value = _packID; 		break;
			case GAME_ID: 		value = _gameID; 		break;
			case GAME_CODE: 	value = _gameCode; 		break;
			case CHANNEL_CODE: 	value = _channelCode; 	break;
			case VENDOR_CODE: 	value = _vendorCode; 	break;
			case FB_APP_ID: 	value = _fbAppID; 		break;
			case FB_NAME_SPACE: value = _fbAppNameSpace; break;
			case FB_SECRET: 	value = _fbAppSecret; 	break;
		}
		
		return value;
	}
	
    /**
     * Appends the 32-character prefix of the key to input and passes the result to
     * MD5Wrapper.getHash.
     */
    public String hashString(String input)
    {
        String key = input + _sdkHash;
        key = MD5Wrapper.getHash(key);
        
        return key;

    }
    
	/**
	 * Package-private, so visible to other classes in com.mivevo.sdk.
	 */
	Permission[] FBPermissions = new Permission[]{
            Permission.USER_PHOTOS, 
            Permission.EMAIL, 
            Permission.PUBLISH_ACTION
    };
}
