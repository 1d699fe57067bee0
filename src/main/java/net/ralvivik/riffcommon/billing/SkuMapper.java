/*
 * Maps each feature to its full-price and discounted store product ids.
 */
package net.ralvivik.riffcommon.billing;

import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;

public interface SkuMapper
{
	String getFullPriceSku(Feature feature);
	String getDiscountedSku(Feature feature);
}
