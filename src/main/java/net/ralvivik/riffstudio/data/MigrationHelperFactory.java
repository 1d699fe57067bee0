/*
 * Dagger factory for MigrationHelper: create wraps the context and WaveformRepository providers,
 * and each get() asks both providers for a value and builds a new MigrationHelper, with nothing
 * cached between calls.
 */
package net.ralvivik.riffstudio.data;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

// Creates MigrationHelper instances from the injected providers.

public final class MigrationHelperFactory implements Factory<MigrationHelper> {
    private final Provider<Context> contextProvider;
    private final Provider<WaveformRepository> configurationProvider;

    private MigrationHelperFactory(Provider<Context> contextProvider,
                                   Provider<WaveformRepository> configurationProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is stored
        // and fails later in get().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert configurationProvider != null;
        this.configurationProvider = configurationProvider;
    }

    public static Factory<MigrationHelper> create(Provider<Context> contextProvider,
                                                  Provider<WaveformRepository> configurationProvider) {
        return new MigrationHelperFactory(contextProvider, configurationProvider);
    }

    @Override
    public final MigrationHelper get() {
        return new MigrationHelper(contextProvider.get(), configurationProvider.get());
    }
}
