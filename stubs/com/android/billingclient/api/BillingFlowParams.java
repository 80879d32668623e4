// Stand-in for Google Play Billing's BillingFlowParams.
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails skuDetails;
    /**
     * This stub's BillingClient never reads it; the Play library sends it to Google Play with the
     * purchase.
     */
    String obfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private SkuDetails skuDetails;
        private String obfuscatedAccountId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetails = skuDetails;
            params.obfuscatedAccountId = obfuscatedAccountId;
            return params;
        }
    }
}
