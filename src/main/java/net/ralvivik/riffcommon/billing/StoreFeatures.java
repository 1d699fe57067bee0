/*
 * Defines the purchasable features, the store product ids each can be bought under, and which
 * features this app offers. A static initializer picks the feature set from the running
 * application's package name and builds an id-to-product index limited to those features.
 * getFeatures, findFeature and getAllSkus all answer from that state, so first use of the class
 * needs BaseApplication.getInstance() to return the running application.
 */
package net.ralvivik.riffcommon.billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffplayer.R;

public final class StoreFeatures
{
	/**
	 * Each feature carries string resource ids for its title and description.
	 */
	public enum Feature
	{
		UNLIMITED_BOOKMARKS(R.string.feature_title_ub, R.string.feature_description_ub),
		MULTIPLE_SETLISTS(R.string.feature_title_ms, R.string.feature_description_ms),
		FLOATING_PLAYER_CONTROLS(R.string.feature_title_fpc, R.string.feature_description_fpc),
		RP_ADS_REMOVAL(R.string.feature_title_ar, R.string.feature_description_ar);

		public final int titleRes;
		public final int descriptionRes;

		Feature(int titleRes, int descriptionRes) {
			this.titleRes = titleRes;
			this.descriptionRes = descriptionRes;
		}
	}

	@SuppressWarnings("unused")
	public enum FeatureSku
	{
		T1_FEATURE_MS_FULL_PRICE("feature_ms_full_price", Feature.MULTIPLE_SETLISTS),
		T2_FEATURE_MS_FULL_PRICE("t2_feature_ms_full_price", Feature.MULTIPLE_SETLISTS),
		T3_FEATURE_MS_FULL_PRICE("t3_feature_ms_full_price", Feature.MULTIPLE_SETLISTS),
		T1_FEATURE_MS_50_OFF("feature_ms_50_off", Feature.MULTIPLE_SETLISTS),
		T2_FEATURE_MS_50_OFF("t2_feature_ms_50_off", Feature.MULTIPLE_SETLISTS),
		T3_FEATURE_MS_50_OFF("t3_feature_ms_50_off", Feature.MULTIPLE_SETLISTS),

		T1_FEATURE_FPC_FULL_PRICE("feature_fpc_full_price", Feature.FLOATING_PLAYER_CONTROLS),
		T2_FEATURE_FPC_FULL_PRICE("t2_feature_fpc_full_price", Feature.FLOATING_PLAYER_CONTROLS),
		T3_FEATURE_FPC_FULL_PRICE("t3_feature_fpc_full_price", Feature.FLOATING_PLAYER_CONTROLS),
		T1_FEATURE_FPC_50_OFF("feature_fpc_50_off", Feature.FLOATING_PLAYER_CONTROLS),
		T2_FEATURE_FPC_50_OFF("t2_feature_fpc_50_off", Feature.FLOATING_PLAYER_CONTROLS),
		T3_FEATURE_FPC_50_OFF("t3_feature_fpc_50_off", Feature.FLOATING_PLAYER_CONTROLS),

		T1_FEATURE_UB_FULL_PRICE("feature_ub_full_price", Feature.UNLIMITED_BOOKMARKS),
		T2_FEATURE_UB_FULL_PRICE("t2_feature_ub_full_price", Feature.UNLIMITED_BOOKMARKS),
		T3_FEATURE_UB_FULL_PRICE("t3_feature_ub_full_price", Feature.UNLIMITED_BOOKMARKS),

		T1_RP_FEATURE_AR("feature_ar", Feature.RP_ADS_REMOVAL),
		T2_RP_FEATURE_AR("t2_feature_ar", Feature.RP_ADS_REMOVAL),
		T3_RP_FEATURE_AR("t3_feature_ar", Feature.RP_ADS_REMOVAL),
		;

		public final String sku;
		public final Feature feature;

		FeatureSku(String sku, Feature feature)
		{
			this.sku = sku;
			this.feature = feature;
		}
	}

	private static final Feature[] features;
	private static final Map<String, FeatureSku> skuLookup;

	static {
		List<Feature> list = new ArrayList<>();
		String packageName = BaseApplication.getInstance().getPackageName();

		// One package name and its debug variant enable three features; the other pair enables
		// only RP_ADS_REMOVAL; any other package fails initialization.
		if(packageName.equals("net.sampledev.riffstudio") || packageName.equals("net.sampledev.riffstudio.debug")) {
			list.add(Feature.UNLIMITED_BOOKMARKS);
			list.add(Feature.MULTIPLE_SETLISTS);
			list.add(Feature.FLOATING_PLAYER_CONTROLS);
		}
		else {
			String playerPackageName = BaseApplication.getInstance().getPackageName();
			if(!playerPackageName.equals("net.sampledev.riffplayer") && !playerPackageName.equals("net.sampledev.riffplayer.debug")) {
				// Thrown from a static initializer, this surfaces as ExceptionInInitializerError
				// on first use, and later uses of the class fail as well.
				throw new IllegalStateException("invalid app");
			}
			list.add(Feature.RP_ADS_REMOVAL);
		}
		features = list.toArray(new Feature[0]);
		// Built after the feature list so only ids of enabled features are indexed.
		skuLookup = indexBySku(features);
	}

	public static Feature[] getFeatures() {
		// Returns the shared array in the order added above.
		return features;
	}

	public static Feature findFeature(String sku) {
		// Null both for unknown ids and for ids of features this app doesn't offer.
		if(!skuLookup.containsKey(sku))
			return null;
		return skuLookup.get(sku).feature;
	}

	/**
	 * Per feature, the full-price id comes first, then the discounted id unless it is
	 * "SKU_NOT_DEFINED"; e.g. two features with one discount give three ids.
	 */
	public static List<String> getAllSkus(final SkuMapper skuMapper)
	{
		List<String> skuList = new ArrayList<>();
		for(Feature feature : features) {
			skuList.add(skuMapper.getFullPriceSku(feature));
			String discountedSku = skuMapper.getDiscountedSku(feature);
			if(!"SKU_NOT_DEFINED".equals(discountedSku))
				skuList.add(discountedSku);
		}

		return skuList;
	}

	private static Map<String, FeatureSku> indexBySku(Feature[] features)
	{
		Set<Feature> featureSet = new HashSet<>(Arrays.asList(features));
		Map<String, FeatureSku> skuMap = new HashMap<>();
		for(FeatureSku featureSku : FeatureSku.values()) {
			if(featureSet.contains(featureSku.feature)) {
				skuMap.put(featureSku.sku, featureSku);
			}
		}
		// Read-only, so the index can't change after initialization.
		return Collections.unmodifiableMap(skuMap);
	}
}
