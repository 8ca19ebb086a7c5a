/*
 * Runs a Facebook invite through the SimpleFacebook library on a blank, full-screen screen and
 * reports the invited friend IDs to GameSDKProxy. onCreate reads the message from the "inviteMsg"
 * extra. If no one is logged in it starts a login, and that login's onLogin then starts the
 * invite; otherwise it invites at once. A completed invite reports the comma-joined IDs and closes
 * the screen, while a failure, exception or cancel in either step closes it without reporting.
 * onActivityResult passes Facebook's activity results to the library so that these listeners get
 * called.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mivevo.sdk.GameSDKProxy;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.List;

public class FacebookInviteActivity extends Activity {
 	
	/**
	 * Set true only in onComplete and reset to false just before each invite starts.
	 */
	Boolean isInviteCompleted = false;
	SimpleFacebook _simpleFacebook = null;
	String inviteMsg = "";
	String inviteID = "";
	Feed feed = null;

	   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Gets the library instance if it is not set yet, so the result is always handed to it.
		if (_simpleFacebook == null)
		{
			_simpleFacebook = SimpleFacebook.getInstance(this);
		}
		_simpleFacebook.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		
		if(isInviteCompleted)
		{
		}			
	} 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
	
    //===========================================
    // 发掀登录回调开始
    //===========================================  
    OnLoginListener onLoginListener = new OnLoginListener()
    {
    	    
	    @Override
	    public void onFail(String reason)
	    {
	    	finish();
	    }
	    
	    @Override
	    public void onException(Throwable throwable)
	    {
	    	finish();
	    }
	    
	    @Override
	    public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions)
	    {
	    	// The invite starts only after a successful login; this is the same call as the
	    	// logged-in path in onCreate.
	    	isInviteCompleted = false;
	    	_simpleFacebook.invite(inviteMsg, onInviteListener, "inviteData");  
	    }
	    
	    @Override
	    public void onCancel()
	    {
	    	finish();
	    }
	};
	//===========================================
	//发掀登录回调结束
	//===========================================  	

    
    //===========================================
    // 发掀回调开始
    //===========================================    
    OnInviteListener onInviteListener = new OnInviteListener()
    {
        @Override
        public void onComplete(List<String> invitedFriends, String requestId)
        {
        	// Joins the IDs with commas: the list "11", "22", "33" gives "11,22,33", and an empty
        	// list gives an empty string.
        	String tSelectIDs = "";
        	int _size = invitedFriends.size();
        	for(int i = 0; i < _size ; i ++)
        	{
        		if(tSelectIDs!= "")
        		{
        			tSelectIDs = tSelectIDs + ",";
        		}
        		tSelectIDs = tSelectIDs + invitedFriends.get(i);
        	}
        	
        	isInviteCompleted = true;
        	inviteID = requestId;
        	
        	// Reports the joined IDs to the proxy before the screen closes.
        	GameSDKProxy.getInstance().onFacebookInviteFinished(tSelectIDs);
        	finish();
        }
        
        @Override
        public void onException(Throwable throwable)
        {
        	finish();
        }
        
        @Override
        public void onFail(String reason)
        {
        	finish();
        }
        
        @Override
        public void onCancel()
        {
        	finish();
        }
    };
    //===========================================
    //发掀回调结束
    //===========================================

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(com.mivevo.sdk.util.ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_empty"));
		
		Intent intent = getIntent();
		
		// getStringExtra returns null when the extra is missing; the value goes to invite as it
		// is.
		inviteMsg = intent.getStringExtra("inviteMsg");
		
		//===============================================
		// 初始化参数
		//===============================================
		if (_simpleFacebook == null)
		{
			_simpleFacebook = SimpleFacebook.getInstance(this);
		}

		// Login first when there is no session; otherwise the invite starts straight away with the
		// same listener.
		if(!_simpleFacebook.isLogin())
		{
			_simpleFacebook.login(onLoginListener);
		}
		else
		{
			isInviteCompleted = false;
			_simpleFacebook.invite(inviteMsg, onInviteListener, "inviteData"); 
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
