/*
 * Callback interface receiving a single String result when an operation finishes.
 */
package com.mivevo.sdk;

public interface IGameSDKProxyCallback 
{
	void onFinished(String result);
}
