// Stand-in for Google Play Billing 3.x (outside billing service, not available here).
package com.android.billingclient.api;

public class ConsumeParams {

    public static final class Builder {
        /**
         * The token is dropped, unlike the library.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
