/*
 * Forwards account, virtual-currency and item events from the page's JavaScript to the TalkingData
 * game analytics SDK, logging each call first. The class is a stateless singleton, and every
 * method passes its arguments straight through, leaving their meaning and checks to the SDK.
 */
package com.fenvefen.racing.platform;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

public class TalkingData {
    private static final TalkingData instance  = new TalkingData();

    public static TalkingData getInstance() {
        return instance;
    }

    @JavascriptInterface
    public  void setAccount(String accountId, String accountName, int type){

        Log.d("TalkingData>>>>>", ">>>>>>>>setAccount>>>>>>>>>>"+accountId);
        // setAccount returns the account object for this id, which then receives the name and the
        // type.
        TDGAAccount account = TDGAAccount.setAccount(accountId);
        account.setAccountName(accountName);
        // Type 1 maps to a registered account, 3 to QQ and 6 to WeChat. Any other value leaves the
        // account type unset.
        if(1 == type){
            account.setAccountType(TDGAAccount.AccountType.REGISTERED);
        }else if(3 == type){
            account.setAccountType(TDGAAccount.AccountType.QQ);
        }else if(6 == type){
            account.setAccountType(TDGAAccount.AccountType.WEIXIN);
        }
    }


    @JavascriptInterface
    public  void onChargeRequest(String orderID, String item, int amount ,String cash , int cAmount ,String paymentType){
        Log.d("TalkingData>>>>>", ">>>>>>>>onChargeRequest>>>>>>>>>>"+orderID);
        // onChargeSuccess later receives only the orderID, so the page has to reuse the id it
        // sends here.
        TDGAVirtualCurrency.onChargeRequest(orderID, item, amount, cash, cAmount, paymentType);
    }


    @JavascriptInterface
    public  void onChargeSuccess(String orderID){
        Log.d("TalkingData>>>>>", ">>>>>>>>onChargeSuccess>>>>>>>>>>"+orderID);
        TDGAVirtualCurrency.onChargeSuccess(orderID);
    }


    @JavascriptInterface
    public  void onReward(int amount, String reason){
        Log.d("TalkingData>>>>>", ">>>>>>>>onReward>>>>>>>>>>"+amount);
        // amount is passed on unchanged with the text reason.
        TDGAVirtualCurrency.onReward(amount, reason);
    }


    @JavascriptInterface
    public  void onItemPurchase(String item, int itemNumber, int priceInVirtualCurrency){
        Log.d("TalkingData>>>>>", ">>>>>>>>onItemPurchase>>>>>>>>>>"+item);
        // itemNumber is the count bought and priceInVirtualCurrency is the unit price, both
        // forwarded as given.
        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    @JavascriptInterface
    public  void onItemUse(String item, int itemNumber){
        Log.d("TalkingData>>>>>", ">>>>>>>>onItemUse>>>>>>>>>>"+item);
        // This call reports use of itemNumber units of the item.
        TDGAItem.onUse(item, itemNumber);
    }

}
