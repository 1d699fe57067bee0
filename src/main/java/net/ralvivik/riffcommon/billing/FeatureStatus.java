/*
 * Immutable per-feature snapshot for display: purchase state, the SKU details to offer, and the
 * full-price details to compare against.
 */
package net.ralvivik.riffcommon.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.Objects;

import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;

public final class FeatureStatus
{
	public final Feature feature;
	public final boolean purchased;
	public final SkuDetails activeSku;
	public final SkuDetails fullPriceSku;

	public FeatureStatus(Feature feature, boolean purchased, SkuDetails activeSku, SkuDetails fullPriceSku)
	{
		this.feature = feature;
		this.purchased = purchased;
		this.activeSku = activeSku;
		this.fullPriceSku = fullPriceSku;
	}

	/**
	 * False when no details exist or when the active details are the full-price ones, which
	 * StoreBilling uses as the fallback when no discount is found.
	 */
	public boolean isDiscounted() { return activeSku != null && !Objects.equals(activeSku, fullPriceSku); }

	@Override
	public String toString() {
		return String.format("{feature=%s, activeSku=%s, fullPriceSku=%s}", feature, activeSku, fullPriceSku);
	}
}
