// Stand-in for the Five ad SDK's (com.five_corp.ad) FiveAdFormat: the ad formats an app asks for.
package com.five_corp.ad;

public enum FiveAdFormat {
    VIDEO_REWARD,
    W320_H180,
    CUSTOM_LAYOUT
}
