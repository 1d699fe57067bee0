/*
 * Declares the application-wide injection surface: each inject overload fills the injected members
 * of one activity, fragment, dialog or service type, and each getter hands a shared object to code
 * that asks for it directly. Because it extends the common AppComponent, an implementation must
 * also satisfy everything declared there. Several getter types, such as Timber.Tree, are the same
 * types that the Provide*Factory classes in this package build from AppModule.
 */
package net.ralvivik.riffplayer.di;

import timber.log.Timber;

import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffplayer.AlbumFragment;
import net.ralvivik.riffplayer.ArtistFragment;
import net.ralvivik.riffplayer.EqualizerFragment;
import net.ralvivik.riffplayer.ItemListFragment;
import net.ralvivik.riffplayer.NowPlayingFragment;
import net.ralvivik.riffplayer.PlaybackAdjustFragment;
import net.ralvivik.riffplayer.PlaylistsFragment;
import net.ralvivik.riffplayer.QueueFragment;
import net.ralvivik.riffplayer.MediaQueueBuilder;
import net.ralvivik.riffplayer.RiffPlayerActivity;
import net.ralvivik.riffplayer.SearchFragment;
import net.ralvivik.riffplayer.SettingsFragment;
import net.ralvivik.riffplayer.about.AboutActivity;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.app.base.BaseActivity;
import net.ralvivik.riffplayer.config.RemoteConfigValues;
import net.ralvivik.riffplayer.data.WaveformDataProcessorService;
import net.ralvivik.riffplayer.player.PlayerService;
import net.ralvivik.riffplayer.pro.ProFeaturesDialog;
import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffplayer.settings.PlaybackSettings;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.RenderScriptHolder;

/**
 * The application-wide component: injection points and accessors
 * for the application-level dependencies.
 */
public interface AppComponent extends net.ralvivik.riffcommon.component.AppComponent {

    /**
     * Java picks the overload from the argument's compile-time type, so the declared type of the
     * caller's variable decides which inject runs.
     */
    void inject(RiffPlayerActivity organizerActivity);
    /**
     * Accepts any BaseActivity subclass; a subclass listed here gets its own overload.
     */
    void inject(BaseActivity playerPlaybackStore);
    /**
     * This QueueFragment is the ui package's type, distinct from the imported QueueFragment
     * injected further down, which is why both overloads can coexist.
     */
    void inject(net.ralvivik.riffplayer.ui.QueueFragment playerView);

    void inject(AlbumFragment albumFragment);
    void inject(ItemListFragment itemListFragment);
    void inject(ProFeaturesDialog proFeaturesDialog);
    void inject(ArtistFragment formCallback);
    void inject(AboutActivity aboutActivity);
    void inject(WaveformDataProcessorService waveformService);

    void inject(EqualizerFragment equalizerFragment);
    void inject(NowPlayingFragment nowPlayingFragment);
    void inject(PlayerService playerService);
    void inject(PlaylistsFragment playlistsFragment);
    void inject(QueueFragment queueFragment);
    void inject(SearchFragment searchFragment);
    void inject(SettingsFragment settingsFragment);
    void inject(PlaybackAdjustFragment playbackAdjustFragment);

    //Settings
    Timber.Tree getLogger();
    PlaybackSettings getSettings();

    //Player
    MediaQueueBuilder getMediaQueueBuilder();
    AppInfoProvider getAppInfoProvider();
    RateManager getRateManager();

    EventBusHelper getEventBusHelper();

    MediaQueries getMediaQueries();

    RemoteConfigValues getRemoteConfigValues();

    RenderScriptHolder getRenderScriptHolder();
}
