// Stand-in for Google Mobile Ads' (com.google.android.gms.ads.rewarded) RewardedAd: loads at once on the main thread (an
// empty ad unit id fails as an invalid request); shown, it opens, grants the reward and closes; each ad shows once, and a
// second show, or a show before the load, fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;
    private boolean shown;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded && !shown;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        final int error = shown ? RewardedAdCallback.ERROR_CODE_AD_REUSED
                : !loaded ? RewardedAdCallback.ERROR_CODE_NOT_READY : -1;
        shown = shown || loaded;
        handler.post(() -> {
            if (error >= 0) {
                callback.onRewardedAdFailedToShow(error);
                return;
            }
            // All three events fire at once here; the real ad grants the reward during playback
            // and closes only when the user dismisses it.
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
