/*
 * Holds a purchase result in five public fields. Unlike the store record, PurchaseState starts at
 * -1, so an instance that setInfo has not filled keeps -1 there, while every string field is "".
 */
package com.mivevo.sdk.iap;

public class SDKPurchaseInfo {
    public String OrderID;
    public String ProductId;
    public int PurchaseState;
    public String DeveloperPayload;
    public String Signature;

    public SDKPurchaseInfo () {

        OrderID = "";
        ProductId = "";
        PurchaseState = -1;
        DeveloperPayload = "";
        Signature = "";

        reset ();
    }

    public void reset() {

        OrderID = "";
        ProductId = "";
        PurchaseState = -1;
        DeveloperPayload = "";
        Signature = "";
    }

    /**
     * Each argument is stored as passed, so null values stay null after the reset.
     */
    public void setInfo (String orderID, String productId,int purchaseState, String developerPayload,
                         String signature) {

        reset ();

        OrderID = orderID;
        ProductId = productId;
        PurchaseState = purchaseState;
        DeveloperPayload = developerPayload;
        Signature = signature;
    }
}
