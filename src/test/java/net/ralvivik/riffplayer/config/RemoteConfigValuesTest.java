/*
 * Loads the player's remote config values and checks that the ads-removal SKU is feature_ar. It
 * also checks that StoreFeatures maps that SKU back to the same feature, so lookups in both
 * directions agree.
 */
package net.ralvivik.riffplayer.config;

import static org.junit.Assert.assertEquals;

import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigValuesTest {

    @Test
    public void riffPlayerOffersAdsRemovalAtTheSkuItsConfigNames() {
        RemoteConfigValues values = new RemoteConfigValues(RuntimeEnvironment.getApplication());
        values.load();
        String sku = values.getSku(Feature.RP_ADS_REMOVAL);
        assertEquals("feature_ar", sku);
        assertEquals(Feature.RP_ADS_REMOVAL, StoreFeatures.findFeature(sku));
    }
}
