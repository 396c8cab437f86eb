// Stand-in for TalkingData's game analytics SDK (not served; an analytics service): each call is
// recorded as one line in the Android log, under the tag "TDGA", as the service would receive it.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.i("TDGA", "onPurchase item=" + item + " itemNumber=" + itemNumber
                + " priceInVirtualCurrency=" + priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        Log.i("TDGA", "onUse item=" + item + " itemNumber=" + itemNumber);
    }
}
