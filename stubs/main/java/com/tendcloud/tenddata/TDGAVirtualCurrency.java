// Stand-in for TalkingData's TDGAVirtualCurrency (not served by any registry): records charge events.
package com.tendcloud.tenddata;

/**
 * Each charge call only hands TalkingDataGA.record one text line naming the call and its
 * arguments.
 */
public class TDGAVirtualCurrency {

    private TDGAVirtualCurrency() {
    }

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.record("onChargeRequest orderId=" + orderId + " iapId=" + iapId
                + " currencyAmount=" + currencyAmount + " currencyType=" + currencyType
                + " virtualCurrencyAmount=" + virtualCurrencyAmount + " paymentType=" + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("onChargeSuccess orderId=" + orderId);
    }
}
