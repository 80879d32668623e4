// Stand-in for the Five ad SDK's (com.five_corp.ad) FiveAd: the process-wide SDK set up once with the app's config.
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {

    private static FiveAdConfig config;

    private FiveAd() {
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static void initialize(Context context, FiveAdConfig adConfig) {
        if (config == null) {
            config = adConfig;
        }
    }
}
