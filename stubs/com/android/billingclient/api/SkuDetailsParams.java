// Stand-in for com.android.billingclient.api.SkuDetailsParams of the Play Billing Library 1.x.
package com.android.billingclient.api;

import java.util.List;

/**
 * Unlike the library's class, it has no getters, so the type and SKU list it is given are never
 * read back.
 */
public class SkuDetailsParams {

    private String skuType;
    private List<String> skusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
