/*
 * Listens for a remote config fetch to complete, then copies the fetched values into Analytics:
 * the event whitelisting regex and the worldTier and tutorial user properties. Afterwards it asks
 * the RemoteConfig it was built with to remove it as a listener.
 */
package net.ralvivik.riffstudio.infra.analytics;

import timber.log.Timber;
import net.ralvivik.riffcommon.config.RemoteConfigLoader;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;

public final class Analytics$1 implements RemoteConfigLoader.FetchListener {

    final Analytics analytics;
    final RemoteConfig remoteConfig;

    public Analytics$1(final Analytics analytics, final RemoteConfig remoteConfig) {
        this.analytics = analytics;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(final boolean fromNetwork) {
        // Update the whitelisting regex
        analytics.setWhitelistRegex(remoteConfig.getWhitelistingRegex());
        // Update the world_tier user property
        final String tier = remoteConfig.getWorldTier();
        analytics.setUserProperty("worldTier", tier);
        Timber.i("worldTier = %s", tier);
        // Update the tutorial user property
        final String tutorial;
        // The hint flag is read only when the tutorial is on: enabled=false gives "disabled"
        // whatever the hint flag, and enabled=true with hint=false gives "enabled_no_hint".
        if (!remoteConfig.isTutorialEnabled()) {
            tutorial = "disabled";
        } else if (!remoteConfig.isTutorialHintEnabled()) {
            tutorial = "enabled_no_hint";
        } else tutorial = "enabled_with_hint";
        analytics.setUserProperty("tutorial", tutorial);
        Timber.i("tutorial = %s", tutorial);
        remoteConfig.removeListener(this);
    }
}
