/*
 * Factory that builds a new EqualizerManager on every get call, from the AppPreferences its
 * provider supplies; instances come only through create, since the constructor is private.
 */
package net.ralvivik.riffcommon.playback;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.AppPreferences;

public final class EqualizerManagerFactory implements Factory<EqualizerManager> {

    private final Provider<AppPreferences> provider;

    private EqualizerManagerFactory(Provider<AppPreferences> provider) {
        // This assert runs only when assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    public static Factory<EqualizerManager> create(Provider<AppPreferences> provider) {
        return new EqualizerManagerFactory(provider);
    }

    @Override
    public EqualizerManager get() {
        return new EqualizerManager(provider.get());
    }
}
