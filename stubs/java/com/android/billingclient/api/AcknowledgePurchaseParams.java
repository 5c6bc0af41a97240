// Stand-in for Google Play Billing 3.x (outside billing service, not available here).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    public static final class Builder {
        /**
         * The token is dropped, unlike the library.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
