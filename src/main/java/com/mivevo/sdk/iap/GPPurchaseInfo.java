/*
 * Holds one store purchase record in public, mutable fields. A new or reset instance has "" in
 * every string and 0 in PurchaseTime and PurchaseState. setInfo overwrites all eleven fields in
 * one call, so the same instance can be refilled for each purchase.
 */
package com.mivevo.sdk.iap;

public class GPPurchaseInfo {
    public String OrderID;
    public String PackageName;
    public String ProductId;
    public long PurchaseTime;
    public int PurchaseState;
    public String DeveloperPayload;
    public String PurchaseToken;
    public String Signature;
    public String SkuDetails;
    public String OriginalJson;
    public String OriginalSignature;

    public GPPurchaseInfo () {

        OrderID = "";
        PackageName = "";
        ProductId = "";
        PurchaseTime = 0;
        PurchaseState = 0;
        DeveloperPayload = "";
        PurchaseToken = "";
        Signature = "";
        SkuDetails = "";
        OriginalJson = "";
        OriginalSignature = "";

        reset ();
    }

    public void reset() {

        OrderID = "";
        PackageName = "";
        ProductId = "";
        PurchaseTime = 0;
        PurchaseState = 0;
        DeveloperPayload = "";
        PurchaseToken = "";
        Signature = "";
        SkuDetails = "";
        OriginalJson = "";
        OriginalSignature = "";
    }

    /**
     * The arguments are matched by position, and their order differs from the field order:
     * originalJson and originalSignature come before skuDetails, which is last. A caller that
     * follows the field order would store values in the wrong fields.
     */
    public void setInfo (String orderID, String packageName,String productId,
                  long purchaseTime, int purchaseState, String developerPayload,
                  String purchaseToken, String signature, String originalJson,
                  String originalSignature, String skuDetails) {

        // Every field is assigned right after this, so a null argument is stored as null rather
        // than left as "".
        reset ();

        OrderID = orderID;
        PackageName = packageName;
        ProductId = productId;
        PurchaseTime = purchaseTime;
        PurchaseState = purchaseState;
        DeveloperPayload = developerPayload;
        PurchaseToken = purchaseToken;
        Signature = signature;
        SkuDetails = skuDetails;
        OriginalJson = originalJson;
        OriginalSignature = originalSignature;
    }
}
