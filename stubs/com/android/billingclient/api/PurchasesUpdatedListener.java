// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener of the Play Billing Library 1.x.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
