/*
 * Typed accessors over the remote config values held by RemoteConfigLoader. Each one reads a
 * single key from the inherited remoteConfig field, passing "configns:firebase" as the second
 * argument. The keys cover analytics whitelisting, Crashlytics, store offers and SKUs, the search
 * file picker, the world tier and the tutorial. getDefaultsResourceId overrides the loader's hook
 * with R.xml.remote_config_defaults. Analytics$1 reads the whitelist, tier and tutorial values
 * after a fetch completes.
 */
package net.ralvivik.riffstudio.infra.config;

import android.content.Context;

import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.config.RemoteConfigLoader;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.analytics.Analytics;

public final class RemoteConfig extends RemoteConfigLoader {

    private final Analytics analytics;

    public RemoteConfig(final Context context,
                        final Analytics analytics) {
        super(context);
        this.analytics = analytics;
    }

    public String getWhitelistingRegex() {
        return remoteConfig.getString("usage_tracking_whitelisting_regex", "configns:firebase");
    }

    public boolean isCrashlyticsEnabled() {
        return remoteConfig.getBoolean("crashlytics_enabled", "configns:firebase");
    }

    public String getOfferPeriodEnd() {
        return remoteConfig.getString("pf_offer_period_end", "configns:firebase");
    }

    public String getActiveSku(final StoreFeatures.Feature feature) {
        // The key is built from the feature constant's name in lower case: a constant named PRO
        // would read "pf_active_sku_pro".
        return remoteConfig.getString("pf_active_sku_" + feature.name().toLowerCase(), "configns:firebase");
    }

    public String getFullPriceSku(final StoreFeatures.Feature feature) {
        // Same scheme with the "pf_full_price_sku_" prefix.
        return remoteConfig.getString("pf_full_price_sku_" + feature.name().toLowerCase(), "configns:firebase");
    }

    public boolean isSearchFilePickerEnabled() {
        return remoteConfig.getBoolean("search_file_picker_enabled", "configns:firebase");
    }

    public String getWorldTier() {
        return remoteConfig.getString("world_tier", "configns:firebase");
    }

    public boolean isTutorialEnabled() {
        return remoteConfig.getBoolean("tutorial_enabled", "configns:firebase");
    }

    public boolean isTutorialHintEnabled() {
        return remoteConfig.getBoolean("tutorial_hint_enabled", "configns:firebase");
    }

    public String getTutorialVideoYoutubeId() {
        return remoteConfig.getString("tutorial_video_youtube_id", "configns:firebase");
    }

    @Override
    public int getDefaultsResourceId() {
        return R.xml.remote_config_defaults;
    }

}
