// Stand-in for Google Play Billing's PurchaseHistoryRecord (obfuscated names: a() = getOriginalJson, c() = getSignature).
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) {
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String a() {
        return originalJson;
    }

    public String c() {
        return signature;
    }
}
