package net.ralvivik.riffstudio.player;

import android.content.Context;

import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.AppInfo;

import dagger.internal.Factory;
import javax.inject.Provider;

// Creates PlayerController instances from the injected providers.
public final class PlayerFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<PlaybackEngine> sessionProvider;
    private final Provider<EqualizerManager> configProvider;
    private final Provider<AppPreferences> settingsProvider;
    private final Provider<net.ralvivik.riffstudio.infra.AppPreferences> playerProvider;
    private final Provider<AppInfo> mediaProvider;

    /**
     * Private, so instances come only from create(). The asserts run only when assertions are
     * enabled; otherwise a null provider is stored and fails with a NullPointerException on the
     * first call to get().
     */
    private PlayerFactory(Provider<Context> contextProvider, Provider<PlaybackEngine> sessionProvider,
                          Provider<EqualizerManager> configProvider, Provider<AppPreferences> settingsProvider,
                          Provider<net.ralvivik.riffstudio.infra.AppPreferences> playerProvider, Provider<AppInfo> mediaProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert playerProvider != null;
        this.playerProvider = playerProvider;
        assert mediaProvider != null;
        this.mediaProvider = mediaProvider;
    }

    public static Factory<PlayerController> create(
            Provider<Context> contextProvider,
            Provider<PlaybackEngine> sessionProvider,
            Provider<EqualizerManager> configProvider,
            Provider<AppPreferences> settingsProvider,
            Provider<net.ralvivik.riffstudio.infra.AppPreferences> playerProvider,
            Provider<AppInfo> mediaProvider) {
        return new PlayerFactory(contextProvider, sessionProvider, configProvider,
                settingsProvider, playerProvider, mediaProvider);
    }

    @Override
    public Object get() {
        // Builds a new PlayerController on every call. The argument order must match that
        // constructor: context, PlaybackEngine, EqualizerManager, AppPreferences, infra AppPreferences,
        // AppInfo.
        return new PlayerController(contextProvider.get(), sessionProvider.get(),
                configProvider.get(), settingsProvider.get(), playerProvider.get(), mediaProvider.get());
    }
}
