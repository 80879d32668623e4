// Stand-in for Pangle's (com.bytedance.sdk.openadsdk) TTAdConstant: the ad orientation values.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int HORIZONTAL = 2;
}
