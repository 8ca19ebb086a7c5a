/*
 * Callback with a String result on finish and a boolean on cancel.
 */
package com.mivevo.sdk;

public interface IGameSDKProxyGoogleCallback {
	void onFinished(String result);
	void onCanceled(boolean result);
}
