package net.ralvivik.riffplayer.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigValuesTest {

    @Test
    public void riffPlayerOffersOnlyAdsRemovalAtTheSkuItsConfigNames() {
        assertArrayEquals(new Feature[] {Feature.RP_ADS_REMOVAL}, StoreFeatures.getFeatures());
        assertNull(StoreFeatures.findFeature("feature_ms_full_price"));

        RemoteConfigValues values = new RemoteConfigValues(RuntimeEnvironment.getApplication());
        values.load();
        String sku = values.getSku(Feature.RP_ADS_REMOVAL);
        assertEquals("feature_ar", sku);
        assertEquals(Feature.RP_ADS_REMOVAL, StoreFeatures.findFeature(sku));
    }
}
