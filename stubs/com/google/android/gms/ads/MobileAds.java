// Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK: there is no ad
// service here, so initialize() sets nothing up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
