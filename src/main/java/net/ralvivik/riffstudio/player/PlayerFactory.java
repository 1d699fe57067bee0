package net.ralvivik.riffstudio.player;

import android.content.Context;

import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.PlayerSettings;

// Creates PlayerController instances from the injected providers.
public final class PlayerFactory implements a.a.b {
    private final javax.a.a<Context> contextProvider;
    private final javax.a.a<PlaybackEngine> sessionProvider;
    private final javax.a.a<EqualizerManager> configProvider;
    private final javax.a.a<AppPreferences> settingsProvider;
    private final javax.a.a<PlayerSettings> playerProvider;
    private final javax.a.a<AppInfo> mediaProvider;

    /**
     * Private, so instances come only from create(). The asserts run only when assertions are
     * enabled; otherwise a null provider is stored and fails with a NullPointerException on the
     * first call to a().
     */
    private PlayerFactory(javax.a.a<Context> contextProvider, javax.a.a<PlaybackEngine> sessionProvider,
                          javax.a.a<EqualizerManager> configProvider, javax.a.a<AppPreferences> settingsProvider,
                          javax.a.a<PlayerSettings> playerProvider, javax.a.a<AppInfo> mediaProvider) {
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

    public static a.a.b<PlayerController> create(
            javax.a.a<Context> contextProvider,
            javax.a.a<PlaybackEngine> sessionProvider,
            javax.a.a<EqualizerManager> configProvider,
            javax.a.a<AppPreferences> settingsProvider,
            javax.a.a<PlayerSettings> playerProvider,
            javax.a.a<AppInfo> mediaProvider) {
        return new PlayerFactory(contextProvider, sessionProvider, configProvider,
                settingsProvider, playerProvider, mediaProvider);
    }

    @Override
    public Object a() {
        // Builds a new PlayerController on every call. The argument order must match that
        // constructor: context, PlaybackEngine, EqualizerManager, AppPreferences, PlayerSettings,
        // AppInfo.
        return new PlayerController(contextProvider.a(), sessionProvider.a(),
                configProvider.a(), settingsProvider.a(), playerProvider.a(), mediaProvider.a());
    }
}
