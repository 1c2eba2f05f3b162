/*
 * Stand-in for the Play billing client's BillingFlowParams (com.android.billingclient.api),
 * written for this app's build: what a purchase would buy. The stand-in BillingClient starts no
 * purchase, so nothing reads it.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * Both setters drop their argument, while the billing library keeps them for
         * launchBillingFlow.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class SubscriptionUpdateParams {
        private SubscriptionUpdateParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {
            }

            public Builder setOldSkuPurchaseToken(String purchaseToken) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams();
            }
        }
    }
}
