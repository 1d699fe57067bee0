/*
 * Dagger Factory that builds a new AppInfoProvider on each get() from a Context provider and an
 * AppPreferences provider. The instance is made through create, since the constructor is private.
 */
package net.ralvivik.riffplayer.app;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.AppPreferences;

public final class AppInfoProviderFactory implements Factory {
    private final Provider<Context> contextProvider;

    private final Provider<AppPreferences> settingsProvider;

    /**
     * Nothing is cached here, so each call repeats the package lookup and the year-class check
     * done in the AppInfoProvider constructor.
     */
    @Override
    public final Object get() {
        return new AppInfoProvider(contextProvider.get(), settingsProvider.get());
    }

    private AppInfoProviderFactory(Provider<Context> contextProvider, Provider<AppPreferences> settingsProvider) {
        // Checked only when assertions are enabled.
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static Factory<AppInfoProvider> create(Provider<Context> contextProvider, Provider<AppPreferences> settingsProvider) {
        return new AppInfoProviderFactory(contextProvider, settingsProvider);
    }
}
