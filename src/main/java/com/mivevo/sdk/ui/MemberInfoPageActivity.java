/*
 * Passes the titleMemberInfo caption and the MEMBER_INFO page to SDKWebPageActivity, which handles
 * everything else.
 */
package com.mivevo.sdk.ui;

import com.mivevo.sdk.GameSDKConfig;

/**
 * Fullscreen WebView screen that shows the member info page for the current server, game and SDK token.
 */
public class MemberInfoPageActivity extends SDKWebPageActivity {
	public MemberInfoPageActivity() {
		super("titleMemberInfo", GameSDKConfig.SDKUrl.MEMBER_INFO);
	}
}
