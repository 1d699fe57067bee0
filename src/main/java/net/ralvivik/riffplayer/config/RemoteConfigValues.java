package net.ralvivik.riffplayer.config;

import android.content.Context;

import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.config.RemoteConfigLoader;
import net.ralvivik.riffplayer.R;

// Get values and operate on the data fetched from Firebase Remote Config
public final class RemoteConfigValues extends RemoteConfigLoader {

    public RemoteConfigValues(Context context) {
        super(context);
    }

    // Get a Product SKU from the RemoteConfig parameters
    public String getSku(StoreFeatures.Feature feature) {
        // The key comes from the enum constant name, so renaming a Feature changes the key;
        // RP_ADS_REMOVAL reads "pf_sku_rp_ads_removal".
        String key = "pf_sku_" + feature.name().toLowerCase();
        return remoteConfig.getString(key, "configns:firebase");
    }

    public String getWorldTier() {
        return remoteConfig.getString("world_tier", "configns:firebase");
    }

    @Override
    public int getDefaultsResourceId() {
        // The base loader is handed this XML resource as the defaults for the parameters read
        // here.
        return R.xml.rp_remote_config_defaults;
    }
}
