// Stand-in for com.android.billingclient.api.BillingFlowParams of the Play Billing Library 1.x.
package com.android.billingclient.api;

/**
 * Unlike the library's class, it has no getters, so the SKU and type it is given are never read
 * back.
 */
public class BillingFlowParams {

    private String sku;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
