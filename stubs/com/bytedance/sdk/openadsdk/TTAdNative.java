// Stand-in for Pangle's (com.bytedance.sdk.openadsdk) TTAdNative: loads a video ad for a slot and answers on the main thread,
// with the ad at once, or with an error when the SDK was not initialised or the slot has no code id.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    private static final int ERROR_NOT_INITIALIZED = 40000;
    private static final int ERROR_CODE_ID_EMPTY = 40006;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onError(ERROR_NOT_INITIALIZED, "sdk is not initialized");
            } else if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
                listener.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(handler));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onError(ERROR_NOT_INITIALIZED, "sdk is not initialized");
            } else if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
                listener.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
            } else {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(handler));
                listener.onFullScreenVideoCached();
            }
        });
    }
}
