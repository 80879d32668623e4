// Stand-in for Google Ad Manager's (com.google.android.gms.ads.doubleclick) PublisherAdView: a banner view that loads at
// once on the main thread (no ad unit id or no request fails as an invalid request) and, clicked, reports the click and
// the opened ad; a destroyed view reports nothing more.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (adListener != null && !destroyed) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        handler.post(() -> {
            if (adListener == null || destroyed) {
                return;
            }
            // A missing ad size or ad unit id fails here as an invalid request; the real view
            // throws IllegalStateException when loadAd runs without them.
            if (request == null || adUnitId == null || adUnitId.isEmpty() || adSizes == null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * Empty here, while the real pause and resume stop and restart the ad's refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
