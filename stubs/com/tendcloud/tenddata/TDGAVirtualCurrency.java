// Stand-in for TalkingData's game analytics SDK (not served; an analytics service): each call is
// recorded as one line in the Android log, under the tag "TDGA", as the service would receive it.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        Log.i("TDGA", "onChargeRequest orderId=" + orderId + " iapId=" + iapId + " currencyAmount=" + currencyAmount
                + " currencyType=" + currencyType + " virtualCurrencyAmount=" + virtualCurrencyAmount
                + " paymentType=" + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i("TDGA", "onChargeSuccess orderId=" + orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        Log.i("TDGA", "onReward virtualCurrencyAmount=" + virtualCurrencyAmount + " reason=" + reason);
    }
}
