/*
 * Builds and holds the application's object graph. A Builder takes the required AppModule, build
 * creates the component, and the constructor runs initialize once to assign every provider and
 * members-injector field. Providers wrapped in DoubleCheck create their object on the first get
 * and return that same object afterwards, so consumers such as the many injectors given
 * preferencesProvider all share one instance; unwrapped factories get no caching here. The get
 * methods hand objects to callers, some through those providers and some by calling constructors
 * directly. The inject overloads fill the fields of activities, services and fragments through the
 * matching injector.
 */
package net.ralvivik.riffplayer.di;

import timber.log.Timber;
import android.content.Context;
import android.os.Handler;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.FeatureCacheFactory;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.MediaQueriesFactory;
import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffcommon.playback.EqualizerManagerFactory;
import net.ralvivik.riffplayer.AlbumFragment;
import net.ralvivik.riffplayer.ArtistFragment;
import net.ralvivik.riffplayer.EqualizerFragment;
import net.ralvivik.riffplayer.EqualizerFragmentMembersInjector;
import net.ralvivik.riffplayer.InfraMembersInjector;
import net.ralvivik.riffplayer.ItemListFragment;
import net.ralvivik.riffplayer.ItemListFragmentInjector;
import net.ralvivik.riffplayer.MediaQueueBuilder;
import net.ralvivik.riffplayer.MediaQueueBuilderFactory;
import net.ralvivik.riffplayer.NowPlayingFragment;
import net.ralvivik.riffplayer.NowPlayingMembersInjector;
import net.ralvivik.riffplayer.PlaybackAdjustFragment;
import net.ralvivik.riffplayer.PlayingItemTracker;
import net.ralvivik.riffplayer.PlayingItemTrackerFactory;
import net.ralvivik.riffplayer.PlaylistsFragment;
import net.ralvivik.riffplayer.PlaylistsFragmentMembersInjector;
import net.ralvivik.riffplayer.QueueFragment;
import net.ralvivik.riffplayer.QueueFragment_MembersInjector;
import net.ralvivik.riffplayer.RiffPlayerActivity;
import net.ralvivik.riffplayer.RiffPlayerActivity_MembersInjector;
import net.ralvivik.riffplayer.SearchFragment;
import net.ralvivik.riffplayer.SettingsFragment;
import net.ralvivik.riffplayer.SettingsFragmentMembersInjector;
import net.ralvivik.riffplayer.about.AboutActivity;
import net.ralvivik.riffplayer.about.AboutActivity_MembersInjector;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.app.AppInfoProviderFactory;
import net.ralvivik.riffplayer.app.base.BaseActivity;
import net.ralvivik.riffplayer.config.RemoteConfigValues;
import net.ralvivik.riffplayer.config.RemoteConfigValues_Factory;
import net.ralvivik.riffplayer.data.WaveformDataProcessorService;
import net.ralvivik.riffplayer.data.WaveformDataProcessorService_MembersInjector;
import net.ralvivik.riffplayer.player.MediaSessionController;
import net.ralvivik.riffplayer.player.MediaSessionControllerFactory;
import net.ralvivik.riffplayer.player.MediaStoreChecker;
import net.ralvivik.riffplayer.player.PlayerNotification;
import net.ralvivik.riffplayer.player.PlayerNotificationFactory;
import net.ralvivik.riffplayer.player.PlayerService;
import net.ralvivik.riffplayer.player.PlayerService_MembersInjector;
import net.ralvivik.riffplayer.player.PreemptiveWaveformGenerator;
import net.ralvivik.riffplayer.player.PreemptiveWaveformGenerator_Factory;
import net.ralvivik.riffplayer.pro.ProFeaturesDialog;
import net.ralvivik.riffplayer.pro.ProFeaturesDialog_MembersInjector;
import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffplayer.rating.RateManager_Factory;
import net.ralvivik.riffplayer.rating.RateRecordStore;
import net.ralvivik.riffplayer.rating.RateRecordStore_Factory;
import net.ralvivik.riffplayer.settings.PlaybackSettings;
import net.ralvivik.riffplayer.settings.PlaybackSettingsFactory;
import net.ralvivik.riffplayer.ui.QueueFragmentInjector;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.AppPreferencesFactory;
import net.ralvivik.riffstudio.data.SnappyStore;
import net.ralvivik.riffstudio.data.SnappyStoreFactory;
import net.ralvivik.riffstudio.data.WaveformRepository;
import net.ralvivik.riffstudio.data.WaveformRepositoryFactory;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.AppInfoFactory;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.EventBusHelperFactory;
import net.ralvivik.riffstudio.infra.PreferenceStoreFactory;
import net.ralvivik.riffstudio.infra.RenderScriptHolder;
import net.ralvivik.riffstudio.infra.RenderScriptHolderFactory;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.analytics.AnalyticsFactory;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.media.MetadataReaderFactory;
import net.ralvivik.riffstudio.picker.PickerActivity;
import net.ralvivik.riffstudio.player.PlaybackEngine;
import net.ralvivik.riffstudio.player.PlaybackEngineFactory;
import net.ralvivik.riffstudio.player.PlayerController;
import net.ralvivik.riffstudio.player.PlayerFactory;
import net.ralvivik.riffstudio.rate.RateTheAppFlow;
import net.ralvivik.riffstudio.rate.RateTheAppFlowFactory;
import net.ralvivik.riffstudio.shared.AudioFileSniffer;
import net.ralvivik.riffstudio.shared.AudioFileSnifferProvider;
import net.ralvivik.riffstudio.shared.image.BlurTransformation;
import net.ralvivik.riffstudio.shared.image.BlurTransformationFactory;
import net.ralvivik.riffstudio.shared.image.ThumbnailLoader;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;
import net.ralvivik.riffstudio.shared.player.MediaSourceProviderFactory;
import net.ralvivik.riffstudio.waveform.WaveformCache;
import net.ralvivik.riffstudio.waveform.WaveformCacheFactory;
import net.ralvivik.riffstudio.waveform.WaveformProcessor;
import net.ralvivik.riffstudio.waveform.WaveformProcessor_Factory;
import net.ralvivik.riffstudio.waveform.WaveformService;
import net.ralvivik.riffstudio.waveform.WaveformService_MembersInjector;

/**
 * @see AppComponent
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Each field is assigned exactly once, in initialize, and only read afterwards. Field names do
     * not always match what they hold, so trace a dependency by its declared type. For example,
     * analyticsProvider yields RemoteConfigValues and settingsProvider yields the named preferences (infra.AppPreferences).
     */
    private Provider<Context> contextProvider;

    /**
     * Cached AppInfo built from the context; both the riffstudio AppPreferences and
     * PlayerController are built with it, so they see the same instance.
     */
    private Provider<AppInfo> storageInfoProvider;

    /**
     * Cached AppInfoProvider, built from the context and the infra preferences; injected into
     * AboutActivity, NowPlayingFragment, SettingsFragment and ProFeaturesDialog, and returned by
     * getAppInfoProvider.
     */
    private Provider<AppInfoProvider> playlistProvider;

    /**
     * Uncached MetadataReader feeding userSettingsProvider; getAudioFileSniffer builds its reader
     * directly with new rather than through this field.
     */
    private Provider<MetadataReader> mediaProvider;

    /**
     * Cached MediaSourceProvider shared by the waveform processor, the audio file sniffer and
     * PlaybackEngine, so all of them work from one instance.
     */
    private Provider<MediaSourceProvider> waveformSourceProvider;

    private Provider<MediaQueries> networkProvider;

    /**
     * Combines the cached executor and handler; getMediaQueueBuilder constructs the same type with
     * new rather than calling this provider.
     */
    private Provider<MediaQueueBuilder> navigatorProvider;

    private MembersInjector<RiffPlayerActivity> riffPlayerActivityMembersInjector;

    private MembersInjector<AboutActivity> aboutActivityMembersInjector;

    private Provider<PlaybackEngine> playerProvider;

    private MembersInjector<PlayerService> playerServiceMembersInjector;

    private MembersInjector<NowPlayingFragment> nowPlayingFragmentMembersInjector;

    private MembersInjector<ItemListFragment> itemListFragmentMembersInjector;

    /**
     * Injector for the ui package's QueueFragment, a different type from riffplayer.QueueFragment
     * held by queueFragmentMembersInjector; both receive the same EventBusHelper and
     * MediaStoreChecker providers.
     */
    private MembersInjector<net.ralvivik.riffplayer.ui.QueueFragment> queueListViewMembersInjector;

    private MembersInjector<WaveformDataProcessorService> waveformDataProcessorServiceMembersInjector;

    private MembersInjector<PlaylistsFragment> playlistsFragmentMembersInjector;

    private MembersInjector<QueueFragment> queueFragmentMembersInjector;

    private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

    /**
     * StoreBilling from the module; it is not wrapped in DoubleCheck, so any caching is up to the
     * module's own factory.
     */
    private Provider<StoreBilling> profeaturesProvider;

    private MembersInjector<ProFeaturesDialog> proFeaturesDialogMembersInjector;

    /**
     * The riffstudio.waveform cache, a different type from the riffplayer.data.WaveformCache held
     * by trackStoreProvider.
     */
    private Provider<WaveformCache> waveformCacheProvider;

    private Provider<RenderScriptHolder> storageProvider;

    private Provider<BlurTransformation> storageAdapterProvider;

    /**
     * riffstudio.AppPreferences, which differs from the infra.AppPreferences in settingsProvider;
     * PlayerController receives both.
     */
    private Provider<AppPreferences> fileProvider;

    private Provider<PlayerController> playBackHandlerProvider;

    private MembersInjector<EqualizerFragment> equalizerFragmentMembersInjector;

    private MembersInjector<PlaybackAdjustFragment> playbackAdjustFragmentMembersInjector;

    private Provider<Handler> handlerProvider;

    private Provider<Picasso> picassoProvider;

    private Provider<SizeTieredBitmapCache> schedulerProvider;

    private Provider<Analytics> databaseProvider;

    private Provider<SnappyStore> dataSourceProvider;

    private Provider<WaveformRepository> dataRepositoryProvider;

    private MembersInjector<WaveformService> waveformServiceMembersInjector;

    private Provider<EventBusHelper> preferencesProvider;

    private Provider<ExecutorService> executorProvider;

    private Provider<WaveformProcessor> waveformProcessorProvider;

    private Provider<Timber.Tree> okHttpClientProvider;

    private Provider<PlaybackSettings> settingsStoreProvider;

    private Provider<RateRecordStore> libraryProvider;

    private Provider<RateTheAppFlow> rateProvider;

    private Provider<RateManager> presenterProvider;

    /**
     * Cached infra preferences; AppInfoProvider, RateRecordStore, EqualizerManager, FeatureCache
     * and PlayerController are all built from this one instance.
     */
    private Provider<net.ralvivik.riffstudio.infra.AppPreferences> settingsProvider;

    /**
     * riffplayer.data.WaveformCache built with the context and the shared executor; consumed by
     * the preemptive waveform generator, NowPlayingFragment and WaveformDataProcessorService.
     */
    private Provider<net.ralvivik.riffplayer.data.WaveformCache> trackStoreProvider;

    private Provider<PlayerNotification> mediaPlayerProvider;

    private Provider<MediaSessionController> playerListenerProvider;

    private Provider<PreemptiveWaveformGenerator> waveformGeneratorProvider;

    private Provider<ThumbnailLoader> imageLoaderProvider;

    private Provider<EqualizerManager> audioFocusProvider;

    /**
     * MediaStoreChecker from the module with context and executor; uncached, so each get goes back
     * to the module factory.
     */
    private Provider<MediaStoreChecker> threadPoolProvider;

    private Provider<PlayingItemTracker> sessionProvider;

    private Provider<FeatureCache> notificationProvider;

    /**
     * FeatureManager from the module, seeded with the cached FeatureCache; shared by
     * NowPlayingFragment, StoreBilling and ProFeaturesDialog.
     */
    private Provider<FeatureManager> featureManagerProvider;

    private Provider<RemoteConfigValues> analyticsProvider;

    private Provider<AudioFileSniffer> userSettingsProvider;

    // Accessor used to create the component from outside this class.
    public DaggerAppComponent(Builder builder, byte unused) {
        // The byte argument is ignored; it only tells this overload apart from the private one,
        // and all setup happens in the constructor it delegates to.
        this(builder);
    }

    /**
     * Runs initialize exactly once per component. The assert only fires when assertions are
     * enabled; otherwise a null builder fails inside initialize on the first read of
     * builder.appModule.
     */
    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    /**
     * Returns an empty Builder, which must receive an AppModule before build is called.
     */
    public static Builder builder() {
        return new Builder((byte) 0);
    }

    /**
     * The unchecked warning comes from the raw cast of the no-op injector passed to
     * RemoteConfigValues_Factory below.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // Order matters throughout this method: each factory receives the current value of the
        // provider fields passed to it, so a provider must be assigned before any later line
        // passes it on. Moving this context line down would hand null to every factory that needs
        // a context.
        this.contextProvider =
                dagger.internal.DoubleCheck.provider(ProvideContextFactory.create(builder.appModule));

        this.executorProvider =
                dagger.internal.DoubleCheck.provider(ProvideExecutorFactory.create(builder.appModule));

        this.handlerProvider =
                dagger.internal.DoubleCheck.provider(ProvideHandlerFactory.create(builder.appModule));

        // The SizeTieredBitmapCache must exist before Picasso and ThumbnailLoader, which both take
        // it, so the two share one cache instance.
        this.schedulerProvider =
                dagger.internal.DoubleCheck.provider(ProvideCacheConfigFactory.create(builder.appModule, contextProvider));

        this.picassoProvider =
                dagger.internal.DoubleCheck.provider(ProvidePicassoFactory.create(builder.appModule, contextProvider, schedulerProvider));

        this.imageLoaderProvider =
                dagger.internal.DoubleCheck.provider(ProvideBitmapCacheFactory.create(builder.appModule, contextProvider, schedulerProvider));

        this.settingsProvider =
                dagger.internal.DoubleCheck.provider(PreferenceStoreFactory.create(contextProvider));

        this.waveformSourceProvider =
                dagger.internal.DoubleCheck.provider(MediaSourceProviderFactory.create(contextProvider));

        // Not wrapped in DoubleCheck, so this provider adds no caching of its own; the
        // MediaSourceProvider passed in is the cached one.
        this.waveformProcessorProvider =
                WaveformProcessor_Factory.create(waveformSourceProvider);

        this.storageProvider =
                RenderScriptHolderFactory.create(contextProvider);

        this.storageAdapterProvider =
                BlurTransformationFactory.create(storageProvider);

        this.mediaProvider =
                MetadataReaderFactory.create(contextProvider);

        this.databaseProvider =
                dagger.internal.DoubleCheck.provider(AnalyticsFactory.create(contextProvider));

        // Combines the cached media source, the uncached metadata reader and the cached Analytics,
        // so it must follow all three assignments.
        this.userSettingsProvider =
                AudioFileSnifferProvider.create(waveformSourceProvider, mediaProvider, databaseProvider);

        // factory() takes no dependencies, but the cache must still be assigned before
        // dataRepositoryProvider and waveformServiceMembersInjector, which take it.
        this.waveformCacheProvider =
                dagger.internal.DoubleCheck.provider(WaveformCacheFactory.factory());

        this.dataSourceProvider =
                dagger.internal.DoubleCheck.provider(SnappyStoreFactory.create(contextProvider));

        this.dataRepositoryProvider =
                dagger.internal.DoubleCheck.provider(WaveformRepositoryFactory.create(contextProvider, dataSourceProvider, waveformCacheProvider));

        this.waveformServiceMembersInjector =
                WaveformService_MembersInjector.create(waveformCacheProvider, dataRepositoryProvider, databaseProvider);

        // One EventBusHelper is cached here and given to most injectors below, so the main
        // activity, the player service and the fragments all share it.
        this.preferencesProvider =
                dagger.internal.DoubleCheck.provider(EventBusHelperFactory.getSongViewType());

        // Despite its field name, this provider yields Timber.Tree from ProvideLoggerFactory, and
        // getLogger returns it.
        this.okHttpClientProvider =
                dagger.internal.DoubleCheck.provider(ProvideLoggerFactory.create(builder.appModule));

        this.settingsStoreProvider =
                dagger.internal.DoubleCheck.provider(PlaybackSettingsFactory.create(contextProvider));

        this.playlistProvider =
                dagger.internal.DoubleCheck.provider(AppInfoProviderFactory.create(contextProvider, settingsProvider));

        this.libraryProvider =
                dagger.internal.DoubleCheck.provider(RateRecordStore_Factory.create(settingsProvider));

        this.rateProvider =
                RateTheAppFlowFactory.create(databaseProvider);

        this.presenterProvider =
                dagger.internal.DoubleCheck.provider(RateManager_Factory.create(libraryProvider, rateProvider));

        // RemoteConfigValues gets no injected members, so a no-op injector is cast through the raw
        // type to the expected generic type and handed to the factory with the context.
        this.analyticsProvider =
                dagger.internal.DoubleCheck.provider(RemoteConfigValues_Factory.create(
                        (MembersInjector<RemoteConfigValues>) (MembersInjector) dagger.internal.MembersInjectors.noOp(),
                        contextProvider));

        this.networkProvider =
                MediaQueriesFactory.create(contextProvider);

        this.navigatorProvider =
                MediaQueueBuilderFactory.create(executorProvider, handlerProvider);

        this.riffPlayerActivityMembersInjector =
                RiffPlayerActivity_MembersInjector.create(
                        presenterProvider,
                        preferencesProvider);

        this.aboutActivityMembersInjector =
                AboutActivity_MembersInjector.create(playlistProvider);

        this.playerProvider =
                PlaybackEngineFactory.create(waveformSourceProvider);

        this.audioFocusProvider =
                dagger.internal.DoubleCheck.provider(EqualizerManagerFactory.create(settingsProvider));

        this.storageInfoProvider =
                dagger.internal.DoubleCheck.provider(AppInfoFactory.create(contextProvider));

        // This is riffstudio.AppPreferences, built from the context and AppInfo, so
        // storageInfoProvider has to be assigned first; settingsProvider holds the separate
        // infra.AppPreferences.
        this.fileProvider =
                dagger.internal.DoubleCheck.provider(AppPreferencesFactory.create(contextProvider, storageInfoProvider));

        // Not cached, and its PlaybackEngine is uncached too, while EqualizerManager, both
        // preferences types and AppInfo are singletons that every PlayerController it creates
        // shares.
        this.playBackHandlerProvider =
                PlayerFactory.create(contextProvider, playerProvider, audioFocusProvider, fileProvider, settingsProvider, storageInfoProvider);

        this.mediaPlayerProvider =
                PlayerNotificationFactory.create(contextProvider, picassoProvider);

        this.playerListenerProvider =
                MediaSessionControllerFactory.create(contextProvider, picassoProvider);

        // Fully qualified to tell it apart from the imported riffstudio WaveformCacheFactory;
        // built on the shared executor.
        this.trackStoreProvider =
                dagger.internal.DoubleCheck.provider(net.ralvivik.riffplayer.data.WaveformCacheFactory.create(contextProvider, executorProvider));

        this.waveformGeneratorProvider =
                PreemptiveWaveformGenerator_Factory.create(preferencesProvider, trackStoreProvider);

        // Arguments are positional, so they must match the order create declares: EventBusHelper,
        // PlayerController, notification, session controller, executor, waveform generator,
        // RateManager.
        this.playerServiceMembersInjector =
                PlayerService_MembersInjector.create(
                        preferencesProvider,
                        playBackHandlerProvider,
                        mediaPlayerProvider,
                        playerListenerProvider,
                        executorProvider,
                        waveformGeneratorProvider,
                        presenterProvider);

        this.sessionProvider =
                PlayingItemTrackerFactory.create(contextProvider);

        this.notificationProvider =
                dagger.internal.DoubleCheck.provider(FeatureCacheFactory.create(settingsProvider));

        // Takes the FeatureCache, which is why notificationProvider is assigned on the line
        // before.
        this.featureManagerProvider =
                dagger.internal.DoubleCheck.provider(ProvideSchedulerFactory.create(builder.appModule, notificationProvider));

        this.nowPlayingFragmentMembersInjector =
                NowPlayingMembersInjector.create(
                        preferencesProvider,
                        settingsStoreProvider,
                        trackStoreProvider,
                        sessionProvider,
                        featureManagerProvider,
                        playlistProvider);

        this.itemListFragmentMembersInjector =
                ItemListFragmentInjector.create(preferencesProvider);

        // Assigned just before the two queue injectors that read it.
        this.threadPoolProvider =
                ProvidePlayerFactory.create(builder.appModule, contextProvider, executorProvider);

        this.queueListViewMembersInjector =
                QueueFragmentInjector.create(preferencesProvider, threadPoolProvider);

        this.waveformDataProcessorServiceMembersInjector =
                WaveformDataProcessorService_MembersInjector.create(trackStoreProvider);

        this.playlistsFragmentMembersInjector =
                PlaylistsFragmentMembersInjector.create(preferencesProvider);

        this.queueFragmentMembersInjector =
                QueueFragment_MembersInjector.create(preferencesProvider, threadPoolProvider);

        this.settingsFragmentMembersInjector =
                SettingsFragmentMembersInjector.create(
                        settingsStoreProvider, preferencesProvider, playlistProvider, presenterProvider);

        // Needs featureManagerProvider and analyticsProvider, both assigned earlier; the
        // ProFeaturesDialog injector below then takes this provider.
        this.profeaturesProvider =
                ProvideDelegateFactory.create(builder.appModule, contextProvider, featureManagerProvider, analyticsProvider);

        this.proFeaturesDialogMembersInjector =
                ProFeaturesDialog_MembersInjector.create(
                        featureManagerProvider, profeaturesProvider, playlistProvider, analyticsProvider);

        this.equalizerFragmentMembersInjector =
                EqualizerFragmentMembersInjector.create(
                        preferencesProvider, audioFocusProvider);

        // PlaybackAdjustFragment receives only the EventBusHelper.
        this.playbackAdjustFragmentMembersInjector =
                InfraMembersInjector.create(preferencesProvider);

    }

    @Override
    public Context getContext() {
        // Returns the one cached Context; repeated calls give the same object.
        return contextProvider.get();
    }

    @Override
    public ExecutorService getExecutor() {
        return executorProvider.get();
    }

    @Override
    public Handler getHandler() {
        return handlerProvider.get();
    }

    @Override
    public Picasso getPicasso() {
        return picassoProvider.get();
    }

    @Override
    public ThumbnailLoader getThumbnailLoader() {
        return imageLoaderProvider.get();
    }

    @Override
    public net.ralvivik.riffstudio.infra.AppPreferences getPrefsProvider() {
        return settingsProvider.get();
    }

    @Override
    public WaveformProcessor getWaveformProcessor() {
        // Builds a new WaveformProcessor on each call around the shared MediaSourceProvider,
        // without going through waveformProcessorProvider.
        return new WaveformProcessor(waveformSourceProvider.get());
    }

    @Override
    public BlurTransformation getBlurTransformation() {
        // Each call creates a new RenderScriptHolder and a new BlurTransformation; only the
        // Context is shared.
        return new BlurTransformation(new RenderScriptHolder(contextProvider.get()));
    }

    @Override
    public AudioFileSniffer getAudioFileSniffer() {
        // A fresh sniffer and MetadataReader on each call; the media source and Analytics are the
        // cached singletons.
        return new AudioFileSniffer(waveformSourceProvider.get(), new MetadataReader(contextProvider.get()), databaseProvider.get());
    }

    @Override
    public void injectWaveformCallback(WaveformService service) {
        waveformServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void injectPlaybackController(PickerActivity activity) {
        // No-op: every field of the activity is left as it was.
        dagger.internal.MembersInjectors.noOp().injectMembers(activity);
    }

    @Override
    public EventBusHelper getEventBusHelper() {
        return preferencesProvider.get();
    }

    @Override
    public RenderScriptHolder getRenderScriptHolder() {
        // A new holder on each call; a caller that needs one shared holder has to keep its own
        // reference.
        return new RenderScriptHolder(contextProvider.get());
    }

    @Override
    public Timber.Tree getLogger() {
        return okHttpClientProvider.get();
    }

    @Override
    public PlaybackSettings getSettings() {
        return settingsStoreProvider.get();
    }

    @Override
    public AppInfoProvider getAppInfoProvider() {
        return playlistProvider.get();
    }

    @Override
    public RateManager getRateManager() {
        return presenterProvider.get();
    }

    @Override
    public RemoteConfigValues getRemoteConfigValues() {
        return analyticsProvider.get();
    }

    @Override
    public MediaQueries getMediaQueries() {
        // A new MediaQueries on each call, built from the cached Context.
        return new MediaQueries(contextProvider.get());
    }

    @Override
    public MediaQueueBuilder getMediaQueueBuilder() {
        // A new builder on each call, sharing the cached executor and handler.
        return new MediaQueueBuilder(executorProvider.get(), handlerProvider.get());
    }

    @Override
    public void inject(BaseActivity activity) {
        // No-op injection, like the artist, album and search fragment overloads below.
        dagger.internal.MembersInjectors.noOp().injectMembers(activity);
    }

    @Override
    public void inject(RiffPlayerActivity activity) {
        // The overload is chosen by the argument's static type: a RiffPlayerActivity passed as a
        // BaseActivity reaches the no-op overload above and gets nothing.
        riffPlayerActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(AboutActivity activity) {
        aboutActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(PlayerService service) {
        // Fills all seven PlayerService dependencies through the injector built in initialize.
        playerServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void inject(NowPlayingFragment fragment) {
        nowPlayingFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(ArtistFragment fragment) {
        dagger.internal.MembersInjectors.noOp().injectMembers(fragment);
    }

    @Override
    public void inject(AlbumFragment fragment) {
        dagger.internal.MembersInjectors.noOp().injectMembers(fragment);
    }

    @Override
    public void inject(SearchFragment fragment) {
        dagger.internal.MembersInjectors.noOp().injectMembers(fragment);
    }

    @Override
    public void inject(ItemListFragment fragment) {
        itemListFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(net.ralvivik.riffplayer.ui.QueueFragment view) {
        // The static type picks between this ui QueueFragment overload and the
        // riffplayer.QueueFragment overload below.
        queueListViewMembersInjector.injectMembers(view);
    }

    @Override
    public void inject(
            WaveformDataProcessorService waveformDataProcessorService) {
        waveformDataProcessorServiceMembersInjector.injectMembers(waveformDataProcessorService);
    }

    @Override
    public void inject(PlaylistsFragment fragment) {
        playlistsFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(QueueFragment fragment) {
        queueFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(SettingsFragment fragment) {
        settingsFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(ProFeaturesDialog fragment) {
        proFeaturesDialogMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(EqualizerFragment fragment) {
        equalizerFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PlaybackAdjustFragment fragment) {
        playbackAdjustFragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        /**
         * Public and mutable, so it can be set directly, skipping the null check in appModule();
         * build still rejects a null value.
         */
        public AppModule appModule;

        Builder(byte unused) {
            // The byte is ignored; builder() reaches the private constructor through this one.
            this();
        }

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            // A null module fails here through checkNotNull rather than at build time; calling
            // again replaces the module, and returning this allows chaining.
            this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponent build() {
            // Example: builder().build() with no module set throws IllegalStateException with
            // AppModule's canonical name followed by "must be set".
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            // Each build creates a separate component with its own DoubleCheck providers, so two
            // components never share cached instances.
            return new DaggerAppComponent(this);
        }
    }
}
