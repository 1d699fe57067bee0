/*
 * Reconciles the cached ownership of features with the store's purchase list and answers ownership
 * questions from that cache. StoreBilling calls syncOwnership after each successful purchase query
 * and stores the result in the public changed flag. isOwned and hasAnyFeature read only the cache,
 * so they reflect the last sync or earlier persisted state.
 */
package net.ralvivik.riffcommon.billing;

import java.util.List;

import timber.log.Timber;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;

public final class FeatureManager
{
	private final FeatureCache cache;
	private final PurchaseWhitelist whitelist;
	public boolean changed;

	public interface PurchaseWhitelist { boolean arePurchasesWhitelisted(); }

	public FeatureManager(FeatureCache cache, PurchaseWhitelist whitelist)
	{
		this.cache = cache;
		this.whitelist = whitelist;
	}

	/**
	 * Only features enabled for this app are checked; e.g. cached owned but missing from the list
	 * is cleared, logged and makes the result true, while matching states are left alone.
	 */
	final boolean syncOwnership(List<Feature> purchasedFeatures)
	{
		boolean changed = false;
		for(Feature feature : StoreFeatures.getFeatures()) {
			boolean cachedOwnership = cache.isOwned(feature);
			if(!cachedOwnership && purchasedFeatures.contains(feature)) {
				changed = true;
				cache.setOwned(feature, true);
				logOwnershipChange(feature);
			}
			else if(cachedOwnership && !purchasedFeatures.contains(feature)) {
				changed = true;
				cache.setOwned(feature, false);
				logOwnershipChange(feature);
			}
		}
		return changed;
	}

	private void logOwnershipChange(Feature feature) {
		Timber.i("Featured changed: %s, owned=%b", feature, isOwned(feature));
	}

	public final boolean isOwned(Feature feature)
	{
		// The whitelist result does not affect ownership; only the cache decides.
		whitelist.arePurchasesWhitelisted();

		return cache.isOwned(feature);
	}

	/**
	 * Stops at the first owned enabled feature; false when none is owned.
	 */
	public final boolean hasAnyFeature() {
		for(Feature feature : StoreFeatures.getFeatures()) {
			if(isOwned(feature)) {
				return true;
			}
		}
		return false;
	}
}
