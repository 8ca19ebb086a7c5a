/*
 * Puts an 80-pixel image button in the activity's content FrameLayout that the user can drag or
 * tap, and gives it a quick panel of account shortcuts. One touch listener tells a tap from a drag
 * by how far the finger moves from where it went down. After a drag, releasing the button snaps it
 * to the nearest left or right edge, using the width passed to show. A tap adds the panel, which
 * the constructor inflates and detaches once, to the same root view, and the panel shows either an
 * alias group or a guest group depending on the login state. Each panel button works only when the
 * login helper has data; otherwise it shows a toast.
 */
package com.mivevo.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivevo.sdk.GameSDKProxy;
import com.mivevo.sdk.util.ResourceHelper;

public class SDKQuickButton extends ImageView {

	private GameSDKProxy _SDKProxy;
	private Activity _activity;
	private FrameLayout _rootView; 
	/**
	 * Screen width from show; a release is compared against half of it, and it stays zero until
	 * show is called.
	 */
	private int _wWidth; 
	private int _wHeight; 
	private View  			_quickPanelView;
	private RelativeLayout _quickPanel;
	private LinearLayout _grpGuest;
	private LinearLayout _grpAlias;
	
	private ImageButton _btnIcon_service;
	private ImageButton _btnIcon_gameNews;
	private ImageButton _btnIcon_setAlias;
	private ImageButton _btnIcon_memberInfo;
	private ImageButton _btnIcon_gameBonus;	
	
	/**
	 * Sizes are in pixels; the half values put the button's centre under the finger while it is
	 * dragged.
	 */
	private final int default_width = 80;
	private final int default_height = 80;
	private final int half_default_width = 40;
	private final int half_default_height = 40;
	/**
	 * Drag threshold: after a down at (300,500), a move to (315,510) leaves the button in place,
	 * while a move to (325,500) goes past 20 on x and places it at (285,460).
	 */
	private final int delta_cord = 20;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, which every ACTION_MOVE is measured from.
	 */
	private int src_x_cord;
	private int src_y_cord;

	/**
	 * Cleared on each down and set once a move passes the threshold; it stays set even if the
	 * finger comes back near the start, so that release counts as a drag and not a tap.
	 */
	private Boolean isPosChanged;
	private String alertSDKQuickNoMSG = "";
	
	public SDKQuickButton(Activity context) {
		super(context);
		_activity = context;
		_SDKProxy = GameSDKProxy.getInstance();
		// Text of the toast shown when a panel button is pressed while the login helper has no
		// data.
		alertSDKQuickNoMSG = this.getResources().getString(ResourceHelper.getResourceIdentifier(_activity, "string", "alertSDKQuickNoMSG"));	
		
		this.setImageResource(ResourceHelper.getResourceIdentifier(context, "drawable", "com_gamesdk_all_05_logo_mousedown"));
		//設定按鈕位置及大小
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(default_width, default_height);
		// The button starts at the top-left of the root, 100 pixels down from the top.
		lp.setMargins(0, 100, 0, 0);
		this.setLayoutParams(lp);		
		//設定拖曳事件
		this.setOnTouchListener(new View.OnTouchListener() {
	          @Override
	          public boolean onTouch(View v, MotionEvent ev) {
	
	               switch (ev.getAction()) {
	               case MotionEvent.ACTION_UP:
	
		               	if (isPosChanged) {
		               		int screen_x = (int)ev.getRawX();
		               		int screen_y = (int)ev.getRawY();
		               		
		               		// 依放開位置貼齊螢幕左右邊緣
		               		if(screen_x <= _wWidth/2){
		               			v.setX(0);
		               		}else{
		               			v.setX(_wWidth - default_width);
		               		}		               		
		               	}else{ 
			               	showQuickPanel();
			            }
		               break;
	
	              case MotionEvent.ACTION_MOVE:
		               	int cur_x_cord = (int)ev.getRawX();
		               	int cur_y_cord = (int)ev.getRawY();
		               	 
			            if (Math.abs(src_x_cord - cur_x_cord) > delta_cord || Math.abs(src_y_cord - cur_y_cord) > delta_cord ) {
			                v.setX(cur_x_cord - half_default_width);
			                v.setY(cur_y_cord - half_default_height);
			                isPosChanged = true;
			            }
			            break;
	         
	             case MotionEvent.ACTION_DOWN:
		         	   isPosChanged = false;
		         	   src_x_cord = (int)ev.getRawX();
		         	   src_y_cord = (int)ev.getRawY();
		         	   break;
	        }
	        // Consuming every event, ACTION_DOWN included, is what lets this view go on receiving
	        // the MOVE and UP events of the same gesture.
	        return true;
	    }
    });	
		
		
        //新增快速面板
		_quickPanelView = LayoutInflater.from(_activity).inflate(ResourceHelper.getResourceIdentifier(context, "layout", "com_gamesdk_quickpanel"), null);
		
		_quickPanel  =  (RelativeLayout)_quickPanelView.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", "quickPanel"));
		_grpGuest  =  (LinearLayout)_quickPanelView.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", "grpGuest"));
		_grpAlias =  (LinearLayout)_quickPanelView.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", "grpAlias"));
		
		_btnIcon_service  =  (ImageButton)_quickPanelView.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", "btnIcon_service"));
		_btnIcon_gameNews = (ImageButton)_quickPanelView.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", "btnIcon_gameNews"));
		_btnIcon_setAlias  = (ImageButton)_quickPanelView.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", "btnIcon_setAlias"));
		_btnIcon_memberInfo = (ImageButton)_quickPanelView.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", "btnIcon_memberInfo"));
		_btnIcon_gameBonus = (ImageButton)_quickPanelView.findViewById(ResourceHelper.getResourceIdentifier(_activity, "id", "btnIcon_gameBonus"));
		
		//快速面板元件
		ViewGroup viewGroup = (ViewGroup) _quickPanel.getParent();
		viewGroup.removeView(_quickPanel);
		// A black overlay at alpha 100 of 255; tapping anywhere on it that no child button handles
		// closes the panel.
		_quickPanel.setBackgroundColor(Color.argb(100, 0, 0, 0));
		_quickPanel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				hideQuickPanel();
			}
		});
		
		
		_btnIcon_service.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The panel closes only when the action is started; without login data it stays
				// open and shows the toast.
				if(_SDKProxy.getLoginHelper().hasData()){
					_SDKProxy.customerReport(_SDKProxy.getContext(), _SDKProxy.getServerID(),_SDKProxy.getAvatarName());
					hideQuickPanel();
				}else{
					Toast.makeText(_SDKProxy.getContext(), alertSDKQuickNoMSG, Toast.LENGTH_SHORT).show();
				}
			}
		});

		_btnIcon_gameNews.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(_SDKProxy.getLoginHelper().hasData()){
					_SDKProxy.showGameNewsPage(_SDKProxy.getContext(), _SDKProxy.getServerID());
					hideQuickPanel();
				}else{
					Toast.makeText(_SDKProxy.getContext(), alertSDKQuickNoMSG, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		_btnIcon_setAlias.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(_SDKProxy.getLoginHelper().hasData()){
					_SDKProxy.setAliasAccount(_SDKProxy.getContext(), null);
					hideQuickPanel();
				}else{
					Toast.makeText(_SDKProxy.getContext(), alertSDKQuickNoMSG, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		_btnIcon_memberInfo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(_SDKProxy.getLoginHelper().hasData()){
					_SDKProxy.showMemberInfoPage(_SDKProxy.getContext(), _SDKProxy.getServerID());
					hideQuickPanel();
				}else{
					Toast.makeText(_SDKProxy.getContext(), alertSDKQuickNoMSG, Toast.LENGTH_SHORT).show();
				}
			}
		});	
		
		_btnIcon_gameBonus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(_SDKProxy.getLoginHelper().hasData()){
					_SDKProxy.showGameBonusPage(_SDKProxy.getContext(), _SDKProxy.getServerID());
					hideQuickPanel();
				}else{
					Toast.makeText(_SDKProxy.getContext(), alertSDKQuickNoMSG, Toast.LENGTH_SHORT).show();
				}
			}
		});			
	}
	/**
	 * Undoes show by taking the button out of whatever parent it was added to.
	 */
	public void hide(){
		ViewGroup viewGroup = (ViewGroup) this.getParent();
		viewGroup.removeView(this);		
	}
	/**
	 * Takes the panel out of the root it was added to, so a later tap can add it again.
	 */
	public void hideQuickPanel(){
		ViewGroup quickPanelGroup = (ViewGroup) _quickPanel.getParent();	
		quickPanelGroup.removeView(_quickPanel);
	}
	
	/**
	 * The width given here is what ACTION_UP snaps against. The root view is the given activity's,
	 * and showQuickPanel reuses it.
	 */
	public void show(Activity context, int width, int height) {
		_wWidth = width;
		_wHeight = height;
		// Replaces the activity from the constructor, so showQuickPanel's lazy lookup also uses
		// this one.
		_activity = context;
			
		_rootView = (FrameLayout)_activity.findViewById(android.R.id.content);
		
		_rootView.addView(this);
	}
	
	public void showQuickPanel(){
		// When show has not run, the root is looked up in the activity given to the constructor.
		if(_rootView == null){
			_rootView = (FrameLayout)_activity.findViewById(android.R.id.content);
		}	
		
		// Added after the button, the panel is drawn over it and over the rest of the root.
		_rootView.addView(_quickPanel);
		
  	    //控制面板內容顯示
    	if(_SDKProxy.getLoginHelper().hasAlias()){
    		_grpAlias.setVisibility(VISIBLE);
    		_grpGuest.setVisibility(GONE);
    	}else{
    		_grpAlias.setVisibility(GONE);
    		_grpGuest.setVisibility(VISIBLE);
    	}			
	}

}
