// Stand-in for TalkingData's game analytics SDK (not served; an analytics service): each call is
// recorded as one line in the Android log, under the tag "TDGA", as the service would receive it.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    /**
     * A subset: TalkingData's enum also has ANONYMOUS.
     */
    public enum AccountType { REGISTERED, QQ, WEIXIN }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i("TDGA", "setAccount accountId=" + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountName(String accountName) {
        Log.i("TDGA", "setAccountName accountId=" + accountId + " accountName=" + accountName);
    }

    public void setAccountType(AccountType type) {
        Log.i("TDGA", "setAccountType accountId=" + accountId + " accountType=" + type);
    }
}
