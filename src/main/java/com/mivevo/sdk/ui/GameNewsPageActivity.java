/*
 * Passes the titleGameNews caption and the GAME_NEWS page to SDKWebPageActivity, which does all
 * the work.
 */
package com.mivevo.sdk.ui;

import com.mivevo.sdk.GameSDKConfig;

/**
 * Fullscreen WebView screen that shows the game news page for the current server, game and SDK token.
 */
public class GameNewsPageActivity extends SDKWebPageActivity {
	public GameNewsPageActivity() {
		super("titleGameNews", GameSDKConfig.SDKUrl.GAME_NEWS);
	}
}
