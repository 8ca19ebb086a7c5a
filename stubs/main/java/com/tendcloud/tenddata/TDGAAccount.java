// Stand-in for TalkingData's TDGAAccount (not served by any registry): records the account it is given.
package com.tendcloud.tenddata;

public class TDGAAccount {

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountName(String accountName) {
        TalkingDataGA.record("setAccountName " + accountId + " " + accountName);
    }
}
