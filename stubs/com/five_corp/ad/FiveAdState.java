// Stand-in for the Five ad SDK's (com.five_corp.ad) FiveAdState: where an ad object is in its load.
package com.five_corp.ad;

public enum FiveAdState {
    NOT_LOADED,
    LOADING,
    LOADED
}
