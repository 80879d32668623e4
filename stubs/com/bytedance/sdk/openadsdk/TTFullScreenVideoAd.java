// Stand-in for Pangle's (com.bytedance.sdk.openadsdk) TTFullScreenVideoAd: a loaded full-screen video that, shown, plays to
// its end and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

public class TTFullScreenVideoAd {

    private final Handler handler;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(Handler handler) {
        this.handler = handler;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        // Plays nothing and ignores the activity. Show, complete and close fire together, where
        // Pangle plays the video between them.
        handler.post(() -> {
            if (l == null) {
                return;
            }
            l.onAdShow();
            l.onVideoComplete();
            l.onAdClose();
        });
    }
}
