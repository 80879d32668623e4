// Stand-in for Google Mobile Ads' (com.google.android.gms.ads.rewarded) RewardedAdLoadCallback: the result of a rewarded load.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
