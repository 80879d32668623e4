// Stand-in for Google Play Billing's PurchaseHistoryRecord.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;

    /**
     * Accepts malformed JSON; Play Billing's constructor throws JSONException here.
     */
    PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) {
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
