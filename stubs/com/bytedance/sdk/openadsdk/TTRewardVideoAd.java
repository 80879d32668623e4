// Stand-in for Pangle's (com.bytedance.sdk.openadsdk) TTRewardVideoAd: a loaded reward video that, shown, plays to its end,
// grants the reward and closes; a second show reports a video error.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

public class TTRewardVideoAd {

    private final Handler handler;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(Handler handler) {
        this.handler = handler;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        final boolean again = shown;
        shown = true;
        handler.post(() -> {
            if (l == null) {
                return;
            }
            if (again) {
                l.onVideoError();
                return;
            }
            l.onAdShow();
            l.onVideoComplete();
            // The reward is always verified with amount 0 and an empty name, where Pangle reports
            // the amount and name set for the slot.
            l.onRewardVerify(true, 0, "");
            l.onAdClose();
        });
    }
}
