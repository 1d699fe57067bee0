package com.android.billingclient.api;

import org.json.JSONException;

/**
 * Test-only access to the billing stand-in's store, which holds no purchase otherwise.
 */
public final class StorePurchases {

    private StorePurchases() {
    }

    public static void add(String sku) throws JSONException {
        BillingClient.storePurchases.add(new Purchase("{\"productId\":\"" + sku + "\"}", ""));
    }

    public static void clear() {
        BillingClient.storePurchases.clear();
    }
}
