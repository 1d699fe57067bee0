// Stand-in for com.android.billingclient.api.SkuDetails of the Play Billing Library 1.x: a product
// the store offers. This store offers none (BillingClient answers each query with an empty list), so
// there is no instance: only what the code reads of one.
package com.android.billingclient.api;

public abstract class SkuDetails {

    public abstract String getSku();

    public abstract String getPrice();

    public abstract long getPriceAmountMicros();
}
