// Stand-in for Google Play Billing 3.x (outside billing service, not available here).
package com.android.billingclient.api;

public class BillingFlowParams {

    public static final class Builder {
        /**
         * The SkuDetails is dropped here.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
