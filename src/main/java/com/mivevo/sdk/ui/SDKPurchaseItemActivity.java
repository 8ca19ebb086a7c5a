/*
 * Runs the in-game item purchase screen in two server round trips. On creation it reads the target
 * server, item and payload from the launching intent and the session id from the login helper,
 * then posts a signed item-info request. The Base64 JSON reply is hash-checked, and the screen
 * shows the price and balance with either a confirm or a refill button. Confirm posts a signed
 * purchase request. That reply is checked the same way before the purchase is stored and reported
 * to the proxy. HTTP callbacks write the shared rtn fields and httpResponse, and all view work
 * goes through runOnUiThread.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivevo.sdk.GameSDKConfig;
import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.util.ResourceHelper;
import com.mivevo.sdk.util.http.HttpAsyncRunner;
import com.mivevo.sdk.util.http.HttpParameters;
import com.mivevo.sdk.util.http.HttpRequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen activity that must be started with the serverID, itemID, itemName and payload
 * extras. It also needs GameSDKProxy to already hold a logged-in session, because onCreate reads
 * the SID from it.
 */
public class SDKPurchaseItemActivity extends Activity {

	/**
	 * The localized message strings start empty and are loaded from resources just before the
	 * method that shows them runs. Any of them read before loading shows as blank text.
	 */
	private String alertErrTitle = "";						//系統錯誤
	private String serverErrLoadingFlag = "";				//伺服器連線不穩, 請稍後再試

	private String alertItemPurchase = "";					//結帳作業中, 請稍後
	private String alertGetItemInfo = "";      				//讀取商品資訊, 請稍後..
	private String alertErrGetItemInfo = "";    			//無法取得商品資訊, 請稍後再試...
	private String alertInsufficientAmount = "";			//您的金額不足, 請重新儲值
	
	private String alertBuyFailed = "";						//購買失敗
	private String alertVerificationFailed = "";			//驗證錯誤
	private String alertBuySuccess = ""; 					//購買成功, 請回到遊戲中對項商品作確認
	private String alertInsufficientPoint = "";				//金額不足!
	private String alertConnetFailed = "";					//無法連接, 請回到遊戲中確認是否已購買成功

	private String titleGPMsg = "";							//訊息			
	LinearLayout paymentInfo_form;
	TextView labAlarmMsg_form;			//警告訊息
	TextView labItemName_form;
	TextView labItemPrice_form;		
	TextView labAccValue_form;			//帳戶餘額
	TextView labMsg_form;				//顯示提示訊息
	Button btnRefill_form;				//儲值
	Button btnConfirm_form;				//確定
	Button btnBackToGame_form;			//回遊戲
	ProgressBar pbLoading;
	
	GameSDKProxy _SDKProxy;
	
	//取得item info and buy item 回傳值存放變數
	String rtnCode = "";
	String rtnMsg = "";
	
	//取得item info
	String rtnPackID = "0";
	String rtnSID = "0";
	String rtnCreditPoints = "0";
	String rtnIsLocked = "0";
	String rtnItemID = "0";
	String rtnPrice = "0";
	String rtnTime = "";
	String rtnHash = "";
	
	//共用
	String httpResponse = "";
	
	//from game
	String _serverID = "";
	String _sid = "";
	String _itemID = "";
	String _itemName = "";
	String _payload = "";		//自定義字串
	
	/**
	 * Guards the confirm button so a second tap cannot post another purchase while one is running.
	 * It also lets setLoadingFlag skip progress-bar changes when the state does not change.
	 */
	Boolean isLoading = false;
	
	//關閉畫面回到遊戲
	private void backToGame(){
		finish();
	}//end backToGame
	
	//2. get item info
	private void getSDKItemInfo(){
		// Signs pack, sid, serverID and itemID in that order, posts them asynchronously, and hands
		// a non-null reply to onComplete_getSDKItemInfo on the UI thread. It loads its own error
		// strings first, because its failure paths can run before onComplete_getSDKItemInfo ever
		// loads them.
		httpResponse = "";

		
		GameSDKConfig cfg = _SDKProxy.getSDKConfig();
		String url = cfg.getURL(GameSDKConfig.SDKUrl.CHECK_ITEM_INFO);							//取得對方伺服器網址
		String packID = cfg.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		// The server has to hash the same four values in the same order, or the request is
		// rejected.
		String hash = cfg.hashString(packID+_sid+_serverID+_itemID);
		
		//錯誤訊息 - 目的將讀取現在系統語系的string(多國語言)
		alertErrTitle = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));				
		alertErrGetItemInfo = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrGetItemInfo"));
		serverErrLoadingFlag = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "serverErrLoadingFlag"));
		
		HttpParameters httpParam = new HttpParameters();               //準備POST的參數
		httpParam.add("pack", packID);
		httpParam.add("sid", _sid);
		httpParam.add("serverID", _serverID);
		httpParam.add("itemID", _itemID);
		httpParam.add("hash", hash);
				
		HttpAsyncRunner.request(url, httpParam, "POST", new HttpRequestListener(){   //使用非同步回傳的方式POST，並且設定回傳
			
			public void onComplete(String response){
				
				// The spinner is cleared before the reply is checked. Both outcomes below leave
				// the loading state off.
				runOnUiThread(new Runnable(){
					public void run(){
						setLoadingFlag("",false);
					}
				});
				
				//如果伺服器有回傳訊息，就執行onComplete_getSDKItemInfo
				if(response == null){
					//顯示訊息，告知伺服器連線不穩。
					showAlertDialog(serverErrLoadingFlag.toString());
				}else{
					httpResponse = response;  //將回傳的訊息放入全域變數httpResponse
					runOnUiThread(new Runnable(){
						public void run(){
							onComplete_getSDKItemInfo(httpResponse);
						}
					});
				}
				//end if ...else...
			}//end onComplete
			
			//失敗會回傳錯誤訊息
			public void onIOException(IOException e){
				runOnUiThread(new Runnable(){
					public void run(){
						//顯示訊息
						setLoadingFlag("",false);
						onIOException_getSDKItemInfo();
					}
				});
			}//end onIOException(
		});//end HttpAsyncRunner.request
	}//end getSDKItemInfo
	
	//前往儲值
	private void gotoPaymemtActivity(){
		// Opens the deposit flow through the proxy, passing the proxy's context and the current
		// server id, then closes this screen. The user has to start the purchase again afterwards.
		_SDKProxy.SDKDeposit(_SDKProxy.getContext(),null,_serverID);
		finish();
	}//end gotoPaymemtActivity
	
	//3. purchase SDK Item
	private void purchaseSDKItem(){
		GameSDKConfig cfg = _SDKProxy.getSDKConfig();
		String url = cfg.getURL(GameSDKConfig.SDKUrl.SDK_PURCHASE);							//取得對方伺服器網址
		String packID = cfg.getValue(GameSDKConfig.ConfigKey.PACK_ID);
		
		// Unlike the info request, this signature also covers the payload, appended after itemID.
		String hash = cfg.hashString(packID+_sid+_serverID+_itemID+_payload);
		
		HttpParameters httpParam = new HttpParameters();
		
		httpParam.add("pack", packID);									//傳送packID給對方
		httpParam.add("sid", _sid);								        //傳送sid給對方
		httpParam.add("serverID", _serverID);							//傳送serverID給對方
		httpParam.add("itemID", _itemID);								//傳送itemID給對方
		httpParam.add("payload", _payload);								//傳送payload給對方
		httpParam.add("hash", hash);									//傳送hash給對方
		
		httpResponse = "";
		// The buttons were hidden when confirm was tapped. Each path below has to make the
		// back-to-game button visible again.
		HttpAsyncRunner.request(url, httpParam, "POST", new HttpRequestListener(){   //使用非同步回傳的方式POST
			
			//成功會回傳成功訊息,並且放入global變數httpResponse中
			public void onComplete(String response){
				httpResponse = response;
				//執行onComplete_purchaseSDKItem()
				runOnUiThread(new Runnable(){
					public void run(){
						onComplete_purchaseSDKItem(httpResponse);
					}
				});
				
				runOnUiThread(new Runnable(){
					public void run(){
						setLoadingFlag("",false);
					}
				});
			}//end onComplete
			
			//失敗會回傳錯誤訊息
			public void onIOException(IOException e){
				
				// The IOException is logged here, then the same two-step sequence runs: first the
				// error view, then clearing the loading flag.
				Log.e("purchaseSDKItem",e.toString());
				runOnUiThread(new Runnable(){
					public void run(){
						//顯示訊息
						onIOException_purchaseSDKItem();
					}
				});
				runOnUiThread(new Runnable(){
					public void run(){
						//顯示訊息
						setLoadingFlag("",false);
					}
				});
			}//end onIOException(
			
		});//end HttpAsyncRunner.request
		
	}//end purchaseSDKItem
	
	/**
	 * An empty message hides the message label completely with GONE. A non-empty one shows it in
	 * blue. The spinner only changes when the requested state differs from the current one. For
	 * example, calling this with true while already loading leaves the spinner untouched.
	 */
	private void setLoadingFlag(String showMsg ,Boolean isLoading){
		
		if ("".equals(showMsg)){
			labMsg_form.setVisibility(View.GONE);
		}else{
			labMsg_form.setTextColor(Color.BLUE);
			labMsg_form.setText(showMsg);
			labMsg_form.setVisibility(View.VISIBLE);
		}
		if(this.isLoading != isLoading){
			this.isLoading = isLoading;
			// Skips the view change when the activity is already closing, for example after the
			// dialog's OK button called finish.
			if (!this.isFinishing()){				
				if (this.isLoading){
					pbLoading.setVisibility(View.VISIBLE);
				}else{
					pbLoading.setVisibility(View.GONE);
				}//end if ...else ...
			}//end if
		}//end if
	}//end setLoadingFlag
	
	//2. 取得後
	public void onComplete_getSDKItemInfo(String response){
		// Clears any earlier alarm and progress text, then shows back-to-game so the user can
		// leave whatever the outcome.
		showAlarmMsg("");
		showProgressMsg("",false);
		//錯誤訊息
		alertErrTitle = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrTitle"));				
		alertErrGetItemInfo = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertErrGetItemInfo"));	
		alertInsufficientAmount = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertInsufficientAmount"));
		
		btnBackToGame_form.setVisibility(View.VISIBLE);
				
		// If decoding or any getString fails, the fields keep their earlier values and the method
		// continues to the hash check below.
		try {
			//對方回傳base64 格式：Base64(json)
			String json = new String(Base64.decode(response, Base64.DEFAULT));		//取得base64解碼後json字串
			JSONObject jObjIn;
			jObjIn = new JSONObject(json);	
			
			//取出各值
			rtnCode = jObjIn.getString("code");
			rtnMsg = jObjIn.getString("msg");
			rtnPackID = jObjIn.getString("packID");
			rtnSID = jObjIn.getString("sid");
			rtnCreditPoints = jObjIn.getString("creditPoints");
			rtnIsLocked = jObjIn.getString("isLocked");
			rtnItemID = jObjIn.getString("itemID");
			rtnPrice = jObjIn.getString("price");
			rtnTime = jObjIn.getString("time");
			rtnHash = jObjIn.getString("hash");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		GameSDKConfig cfg = _SDKProxy.getSDKConfig();
		
		// The server signs the code, pack, sid, credit points, lock flag, item, price and time in
		// exactly this order. The msg field is left out, and the hex case is ignored when
		// comparing.
		String checkHashString = cfg.hashString(rtnCode+rtnPackID+rtnSID+rtnCreditPoints+rtnIsLocked+rtnItemID+rtnPrice+rtnTime);
		
		if (!rtnHash.equalsIgnoreCase(checkHashString)){
			showAlarmMsg(alertErrTitle);
			showProgressMsg(alertErrGetItemInfo,false);//顯示錯誤訊息
		}else{		
			// A code of "1" means the item info is valid. Any other code shows the error title
			// with the code in parentheses and the server's msg.
			if("1".equals(rtnCode)){				
				labItemPrice_form.setText(rtnPrice + " NT$");
				labAccValue_form.setText(rtnCreditPoints + " NT$");
				
				paymentInfo_form.setVisibility(View.VISIBLE);

				
				//判斷金額是否足夠, 並切換按鈕顯示
				int intRtnPrice = Integer.valueOf(rtnPrice);
				int intRtnCreditPoints = Integer.valueOf(rtnCreditPoints);
				if ((intRtnPrice > 0) && (intRtnCreditPoints >= intRtnPrice)){
					btnConfirm_form.setVisibility(View.VISIBLE);
				}else{
					//顯示錯誤訊息
					showAlarmMsg(alertInsufficientAmount);
					showProgressMsg("",false);
					btnRefill_form.setVisibility(View.VISIBLE);
				}
				
			}else{			
				//顯示錯誤訊息
				showAlarmMsg(alertErrTitle + "(" +rtnCode.toString()+ ")");
				showProgressMsg(rtnMsg,false);
			}
		}//end if..else..2
		
	}//end onComplete_getSDKItemInfo
	
	//3. 後端回傳request後執行
	public void onComplete_purchaseSDKItem(String response){
		
		// These stay empty unless the code is "1". In that case they add nothing to the hash
		// string below, so a failure reply is signed over its eight base fields only.
		String orderID = "";
		String r_productId = "";
		String r_purchaseState = "";
		String r_clientPayload = "";
		String r_signature = "";
		
		//錯誤訊息
		alertBuyFailed = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertBuyFailed"));
		alertVerificationFailed = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertVerificationFailed"));
		alertBuySuccess = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertBuySuccess"));
		alertInsufficientPoint = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertInsufficientPoint"));
		
		
		try {
			//對方回傳base64 格式：Base64(json)
			String json = new String(Base64.decode(response, Base64.DEFAULT));		//base64解碼後json字串
			
			JSONObject jObjIn;
			jObjIn = new JSONObject(json);
			
			//將全部回傳的資料轉換成 json ,並確認值是否正確
			rtnCode = jObjIn.getString("code");
			rtnMsg = jObjIn.getString("msg");
			rtnSID = jObjIn.getString("sid");
			rtnPackID = jObjIn.getString("packID");
			rtnItemID = jObjIn.getString("itemID");
			rtnPrice = jObjIn.getString("price");
			rtnTime = jObjIn.getString("time");
			rtnHash = jObjIn.getString("hash");
			
			//code = 1 才有的值
			if ("1".equals(rtnCode)){
				orderID = jObjIn.getString("orderID");
				r_productId = jObjIn.getString("productId");
				r_purchaseState = jObjIn.getString("purchaseState");
				r_clientPayload = jObjIn.getString("clientPayload");
				r_signature = jObjIn.getString("signature");
				
				_SDKProxy.setLastSDKPurchaseInfo(orderID, r_productId, Integer.valueOf(r_purchaseState), r_clientPayload, r_signature);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		GameSDKConfig cfg = _SDKProxy.getSDKConfig();
		
		// The purchase signature covers code, sid, pack, item, price and time, followed by the
		// five order fields. The comparison below is case-sensitive, unlike the one for item info.
		String checkHashString = cfg.hashString(rtnCode+rtnSID+rtnPackID+rtnItemID+rtnPrice+rtnTime+orderID+r_productId+r_purchaseState+r_clientPayload+r_signature);
		
		showAlarmMsg("");
		showProgressMsg("",false);
		btnBackToGame_form.setVisibility(View.VISIBLE);
		//將遊戲與後端的hash 做比對 是否相同
		if (!rtnHash.equals(checkHashString)){
			showAlarmMsg(alertBuyFailed);
			showProgressMsg(alertVerificationFailed,false);
			btnRefill_form.setVisibility(View.INVISIBLE);
		}else{		
			if("1".equals(rtnCode)){		
				labItemPrice_form.setText(rtnPrice + " NT$");
				// rtnCreditPoints was not refreshed by the purchase reply, so this shows the
				// balance fetched before the purchase.
				labAccValue_form.setText(rtnCreditPoints + " NT$");
				
				showAlarmMsg(alertBuySuccess);
				btnRefill_form.setVisibility(View.INVISIBLE);
				
				//通知購買成功
				_SDKProxy.onSDKPurchaseItemFinished(orderID);
				
			}else if ("-99".equals(rtnCode)){
				//顯示結算錯誤訊息
				showAlarmMsg(alertInsufficientPoint);
				showProgressMsg(rtnMsg,false);
				btnRefill_form.setVisibility(View.VISIBLE);
				
			}else{			
				//顯示購買錯誤訊息
				showAlarmMsg(alertBuyFailed);
				showProgressMsg(rtnMsg,false);
				btnRefill_form.setVisibility(View.INVISIBLE);
			}
		}//end if..else..2
		
	}//end onComplete_purchaseSDKItem
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}//end onConfigurationChanged
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  
		  //隱藏標題列並設為全螢幕
		  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  		
		  // The layout and every view id are looked up by name at runtime through ResourceHelper
		  // rather than through generated R constants.
		  setContentView(ResourceHelper.getResourceIdentifier(this, "layout", "com_gamesdk_sdk_purchase"));
		  
		  //從前個畫面取資料
		  Intent intent = this.getIntent();				
		  _serverID = intent.getStringExtra("serverID");														//取得對方傳過來的資訊
		  _itemID = intent.getStringExtra("itemID");
		  _itemName = intent.getStringExtra("itemName");
		  _payload = intent.getStringExtra("payload");
		  
		  _SDKProxy = GameSDKProxy.getInstance();
		  // The session id comes from the proxy's login helper. It is signed into both requests,
		  // so it must be set before getSDKItemInfo runs.
		  _sid = _SDKProxy.getLoginHelper().getSID();
		  
		  //Dialog訊息(目的將讀取現在系統語系的string(多國語言))
		  alertItemPurchase = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertItemPurchase"));
		  alertGetItemInfo = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertGetItemInfo"));
		  
		  //取得畫面元件
		  labAlarmMsg_form = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labAlarmMsg_form"));
		  paymentInfo_form = (LinearLayout) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "paymentInfo_form"));	  
		  labItemName_form = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labItemName_form"));
		  labItemPrice_form = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labItemPrice_form"));
		  labAccValue_form = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labAccValue_form"));
		  labMsg_form = (TextView) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "labMsg_form"));
		  btnRefill_form = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnRefill_form"));
		  btnConfirm_form = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnConfirm_form"));
		  btnBackToGame_form = (Button) findViewById(ResourceHelper.getResourceIdentifier(this, "id", "btnBackToGame_form"));
		  pbLoading = (ProgressBar)this.findViewById(ResourceHelper.getResourceIdentifier(this, "id", "pbLoading"));
		  
		  //取得字型
		  Typeface typeFace = Typeface.createFromAsset(getAssets(),getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "com_gamesdk_fonts")));
		  //設定字型
		  labAlarmMsg_form.setTypeface(typeFace);
		  labItemName_form.setTypeface(typeFace);
		  labItemPrice_form.setTypeface(typeFace);
		  labAccValue_form.setTypeface(typeFace);
		  labMsg_form.setTypeface(typeFace);
		  btnRefill_form.setTypeface(typeFace);
		  btnConfirm_form.setTypeface(typeFace);
		  btnBackToGame_form.setTypeface(typeFace);
		  
		  //設定按鈕事件
		  //儲值
		  btnRefill_form.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	gotoPaymemtActivity();
	            }	            
	        });
		  
		  //確定
		  btnConfirm_form.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	// The click is ignored while a request is in flight. Setting the flag first
	            	// blocks double taps before the buttons disappear.
	            	if (!isLoading){	            	
		            	setLoadingFlag("",true);
		            	//顯示提示訊息
		            	showAlarmMsg("");
		            	showProgressMsg(alertItemPurchase,true);
		            	
		            	// All three buttons are hidden until the purchase reply or failure
		            	// callback decides which ones to show again.
		            	btnConfirm_form.setVisibility(View.INVISIBLE);
		            	btnRefill_form.setVisibility(View.INVISIBLE);
		            	btnBackToGame_form.setVisibility(View.INVISIBLE);
		            		           
			            purchaseSDKItem();
		            }
	            }	            
	        });
		  
		  //回遊戲
		  btnBackToGame_form.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	backToGame();
	            }	            
	        });
			
		  labItemName_form.setText(_itemName);
		  
		  //取得商品資訊		
		  setLoadingFlag(alertGetItemInfo,true);
		  getSDKItemInfo();
		 	
	}//end onCreate
	
	//從Server取得商品資訊發生錯誤時執行
	public void onIOException_getSDKItemInfo(){
		//錯誤訊息
		showAlarmMsg(alertErrTitle);
		showProgressMsg(alertErrGetItemInfo,false);

		btnBackToGame_form.setVisibility(View.VISIBLE);
	}//end onIOException_getSDKItemInfo
	
	//消耗品購買失敗
	public void onIOException_purchaseSDKItem(){
		
		//錯誤訊息
		alertBuyFailed = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertBuyFailed"));
		alertConnetFailed = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "alertConnetFailed"));
		
		//錯誤提示
		showAlarmMsg(alertBuyFailed);
		showProgressMsg(alertConnetFailed,false);
		
		btnBackToGame_form.setVisibility(View.VISIBLE);
		// Refill stays hidden because the purchase may have gone through before the connection
		// failed.
		btnRefill_form.setVisibility(View.INVISIBLE);
		
	}//end onIOException_purchaseSDKItem
	
	
	@Override
	protected void onResume(){
		super.onResume();
		
	}//end onResume
	
	//跳出警告訊息方法
	public void showAlarmMsg(String showMsg){

		  // INVISIBLE keeps the alarm label's space in the layout, whereas setLoadingFlag uses
		  // GONE for the message label.
		  if ("".equals(showMsg)){
			  labAlarmMsg_form.setVisibility(View.INVISIBLE);
		  }else{
			  labAlarmMsg_form.setVisibility(View.VISIBLE);
			  labAlarmMsg_form.setText(showMsg);		
		  }
		  
	}//end showAlarmMsg
	
	//跳出警告提示給用戶並強制點選確實後自動關閉
	public void showAlertDialog(final String message){
		// Reads the title on the calling thread. The dialog itself is built on the UI thread,
		// because the info callback calls this off it.
		titleGPMsg = getResources().getString(ResourceHelper.getResourceIdentifier(this, "string", "titleGPMsg"));

				runOnUiThread(new Runnable(){
					public void run(){			
						AlertDialog.Builder builder = new AlertDialog.Builder(SDKPurchaseItemActivity.this);
						builder.setTitle(titleGPMsg);
						builder.setMessage(message);
						builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								dialog.dismiss();
								// Closing the dialog also closes the activity, so the user goes
								// back to the game.
								finish();
							}
						});
						// A non-cancelable dialog means only the OK button can dismiss it, and
						// that always finishes the activity.
						builder.setCancelable(false);
						AlertDialog alert = builder.create();
						alert.show();
					}
	    	});//end runOnUiThread
		
	}//end showAlertDialog
	
	public void showProgressMsg(String showMsg, Boolean loading){
		
		// An empty message hides both the spinner and the label. Otherwise, loading=true shows a
		// blue message with the spinner, and false shows a red message without it. This does not
		// update the isLoading field.
		if ("".equals(showMsg)){
			pbLoading.setVisibility(View.GONE);
			labMsg_form.setVisibility(View.INVISIBLE);
		}else{
			if (loading){
				pbLoading.setVisibility(View.VISIBLE);
				labMsg_form.setTextColor(Color.BLUE);
			}else{
				pbLoading.setVisibility(View.GONE);
				labMsg_form.setTextColor(Color.RED);
			}//end if
			
			labMsg_form.setVisibility(View.VISIBLE);
			labMsg_form.setText(showMsg);			
		}
	}//end showProgressMsg
	
}//end class
