/*
 * Keeps a persisted owned/not-owned flag for each feature in the preferences store that
 * AppPreferences returns for "FEATURE_CACHE", keyed by the feature's enum name so it survives
 * restarts.
 */
package net.ralvivik.riffcommon.billing;

import android.content.SharedPreferences;

import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffstudio.infra.AppPreferences;

public final class FeatureCache
{
	private final SharedPreferences preferences;

	public FeatureCache(AppPreferences preferences) {
		this.preferences = preferences.getPrefs("FEATURE_CACHE");
	}

	/**
	 * A feature that was never written reads as not owned.
	 */
	public boolean isOwned(Feature feature) {
		return preferences.getBoolean(feature.name(), false);
	}

	public void setOwned(Feature feature, boolean owned) {
		preferences.edit().putBoolean(feature.name(), owned).apply();
	}
}
