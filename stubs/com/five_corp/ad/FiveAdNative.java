// Stand-in for the Five ad SDK's (com.five_corp.ad) FiveAdNative: a native video ad for one slot. It loads at once on the
// main thread (before FiveAd is initialised it fails with INVALID_STATE); its view, once on screen, shows the ad image and
// plays the video through.
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FiveAdNative implements FiveAdInterface {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String slotId;
    private FiveAdListener listener;
    private FiveAdState state = FiveAdState.NOT_LOADED;
    private View adView;

    public FiveAdNative(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public FiveAdState getState() {
        return state;
    }

    public void setFiveAdListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state = FiveAdState.LOADING;
        handler.post(() -> {
            if (!FiveAd.isInitialized()) {
                state = FiveAdState.NOT_LOADED;
                if (listener != null) {
                    listener.onFiveAdError(this, FiveAdListener.ErrorCode.INVALID_STATE);
                }
                return;
            }
            // Once FiveAd is initialised a load always succeeds. No ad is fetched, so no-fill and
            // network errors never occur.
            state = FiveAdState.LOADED;
            if (listener != null) {
                listener.onFiveAdLoad(this);
            }
        });
    }

    public void loadAdAsync() {
        loadAd();
    }

    public View getAdView() {
        if (adView == null) {
            // A blank view that draws nothing. Attaching it reports impression, start and
            // view-through together, with no video played.
            adView = new View(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    handler.post(FiveAdNative.this::play);
                }
            };
        }
        return adView;
    }

    private void play() {
        if (state != FiveAdState.LOADED || listener == null) {
            return;
        }
        listener.onFiveAdImpressionImage(this);
        listener.onFiveAdStart(this);
        listener.onFiveAdViewThrough(this);
    }
}
