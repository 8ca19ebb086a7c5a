/*
 * Carries the inputs of one purchase request: the calling Activity, the callback, and string
 * identifiers plus a payload. reset sets both references to null and every string to "", so a
 * reused instance keeps nothing from the last request.
 */
package com.mivevo.sdk.iap;

import android.app.Activity;

import com.mivevo.sdk.IGameSDKProxyCallback;

public class SDKPurchaseRequest {

    public Activity context = null;
    public IGameSDKProxyCallback callback = null;
    public String sid = "";
    public String gameID = "";
    public String serverID = "";
    public String itemID = "";
    public String itemName = "";
    public String payload = "";

    public void reset(){

        context = null;
        callback = null;
        sid = "";
        gameID = "";
        serverID = "";
        itemID = "";
        itemName = "";
        payload = "";
    }
}
