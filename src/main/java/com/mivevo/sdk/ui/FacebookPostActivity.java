/*
 * Publishes a Facebook feed post through the SimpleFacebook library on a blank, full-screen screen
 * and reports success to GameSDKProxy. onCreate builds a Feed from six intent extras. If no one is
 * logged in it starts a login whose onLogin publishes; otherwise it publishes at once. A completed
 * publish reports "1" and closes the screen, while a failure or exception in publishing, or a
 * failure, exception or cancel in login, closes it without reporting. onActivityResult passes
 * activity results to the library and also reports when a publish had already completed.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.mivevo.sdk.GameSDKProxy;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.List;

public class FacebookPostActivity extends Activity {
 	
	/**
	 * Set true in onComplete and reset before each publish; onActivityResult reads it to decide
	 * whether to report.
	 */
	Boolean isPostCompleted = false;
	SimpleFacebook _simpleFacebook = null;
	/**
	 * Built once in onCreate and reused by whichever path publishes, directly or after login.
	 */
	Feed feed = null;
	   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (_simpleFacebook == null)
		{
			_simpleFacebook = SimpleFacebook.getInstance(this);
		}
		Boolean wasPostCompleted = isPostCompleted;
		// Handing the result to the library is what lets the login and publish listeners receive
		// Facebook's answer.
		_simpleFacebook.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		
		// Once a publish has completed, a later result also reports "1" and closes. The result
		// that completes the publish reports through onComplete alone.
		if (wasPostCompleted)
		{
			GameSDKProxy.getInstance().onFacebookPostFinished("1");
			finish();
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
	    	// Publishing starts only after a successful login, with the feed already built in
	    	// onCreate.
	    	isPostCompleted = false;
	    	_simpleFacebook.publish(feed, true, onPublishListener);  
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
	OnPublishListener onPublishListener = new OnPublishListener()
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
		public void onComplete(String postId) 
		{			
	    	// Logs the returned post ID under the tag "postId".
	    	Log.d("postId", postId);
			isPostCompleted = true;
			// "1" is the only value reported; the onFail and onException handlers close without
			// calling the proxy.
			GameSDKProxy.getInstance().onFacebookPostFinished("1");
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
		
		// Each extra is null when missing and goes into Feed.Builder unchanged.
		String pMsg     = intent.getStringExtra("pMsg");
	    String pName    = intent.getStringExtra("pName");
	    String pCaption = intent.getStringExtra("pCaption");
	    String pDesc    = intent.getStringExtra("pDesc");
	    String pPicture = intent.getStringExtra("pPicture");
	    String pLink    = intent.getStringExtra("pLink");
		
        feed = new Feed.Builder()
        		.setMessage(pMsg)
        		.setName(pName)
        		.setCaption(pCaption)
        		.setDescription(pDesc)
        		.setPicture(pPicture)
        		.setLink(pLink)
                .build();
		
		//===============================================
		// 初始化参数
		//===============================================
		if (_simpleFacebook == null)
		{
			_simpleFacebook = SimpleFacebook.getInstance(this);
		}

		// Login first when there is no session; otherwise publish straight away.
		if(!_simpleFacebook.isLogin())
		{
			_simpleFacebook.login(onLoginListener);
		}
		else
		{
			isPostCompleted = false;
			_simpleFacebook.publish(feed, true, onPublishListener);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
