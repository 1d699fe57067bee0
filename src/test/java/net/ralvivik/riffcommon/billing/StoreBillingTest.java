/*
 * Drives StoreBilling under Robolectric against the test store. Each test seeds or clears that
 * store, connects, and idles the main looper so the connection's callbacks run. It then checks the
 * feature manager's ownership and the statuses from the last onFeaturesUpdated call. The store is
 * reached statically, so its purchases are cleared after every test.
 */
package net.ralvivik.riffcommon.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.StorePurchases;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffcommon.billing.StoreFeatures.FeatureSku;
import net.ralvivik.riffstudio.infra.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreBillingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The manager keeps ownership in a FeatureCache over the app's preferences, which the second
     * test reads back through a separate cache.
     */
    private final FeatureManager featureManager =
            new FeatureManager(new FeatureCache(new AppPreferences(app)), () -> false);
    private final List<FeatureStatus> updated = new ArrayList<>();
    private final StoreBilling billing = new StoreBilling(app, featureManager, new SkuMapper() {
        // A feature's full-price SKU is the first FeatureSku entry whose feature matches; null if
        // none matches.
        @Override
        public String getFullPriceSku(Feature feature) {
            // the first SKU listed for a feature is its first-tier full price
            for (FeatureSku featureSku : FeatureSku.values()) {
                if (featureSku.feature == feature) return featureSku.sku;
            }
            return null;
        }

        @Override
        public String getDiscountedSku(Feature feature) {
            // A fixed string that matches none of the SKUs these tests put in the store.
            return "SKU_NOT_DEFINED";
        }
    });

    @After
    public void emptyStore() {
        StorePurchases.clear();
    }

    @Test
    public void unpurchasedFeaturesReadAsNotOwnedAndAPurchaseFlowLeavesThemSo() {
        connect();
        for (Feature feature : StoreFeatures.getFeatures()) {
            assertFalse(featureManager.isOwned(feature));
        }
        assertFalse(featureManager.hasAnyFeature());
        // updated holds only the most recent onFeaturesUpdated list, because the listener clears
        // it before adding.
        assertEquals(3, updated.size());
        assertFalse(updated.get(1).purchased);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing.launchPurchaseFlow(activity, "feature_ms_full_price");
        // Idling runs whatever the purchase flow posted to the main looper before ownership is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(featureManager.isOwned(Feature.MULTIPLE_SETLISTS));
    }

    @Test
    public void aStorePurchaseMakesItsFeatureOwnedUntilTheStoreNoLongerHoldsIt() throws Exception {
        // The purchase is put in the store before connecting, so the connection finds it.
        StorePurchases.add("feature_ms_full_price");
        connect();
        assertTrue(featureManager.isOwned(Feature.MULTIPLE_SETLISTS));
        assertFalse(featureManager.isOwned(Feature.UNLIMITED_BOOKMARKS));
        assertTrue(updated.get(1).purchased);
        // the ownership is kept in the app's preferences
        assertTrue(new FeatureCache(new AppPreferences(app)).isOwned(Feature.MULTIPLE_SETLISTS));

        StorePurchases.clear();
        // With the store emptied, an update with response code 0 and no purchase list must leave
        // the feature unowned.
        billing.onPurchasesUpdated(0, null);
        assertFalse(featureManager.isOwned(Feature.MULTIPLE_SETLISTS));
    }

    private void connect() {
        billing.connect(new StoreBilling.StoreFeaturesListener() {
            @Override public void onDisconnected() {}
            @Override public void onConnectionFailed(int responseCode) {}
            @Override public void onLocalFeatures(List<FeatureStatus> features) {}
            @Override public void onFeaturesUpdated(List<FeatureStatus> features) {
                updated.clear();
                updated.addAll(features);
            }
        });
        // Idling the main looper runs the callbacks the connection posted, so updated is filled
        // before any assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
