/*
 * Wires the app's dependency graph with Dagger. A Builder carries the AppModule into the private
 * constructor, which runs initialize once: providers are assigned in dependency order, each
 * factory receiving the provider fields it needs, and then the members injectors are built from
 * those same fields. After that, each accessor either calls get() on a provider or constructs an
 * object directly, and most inject methods hand their target to the matching members injector.
 * Scoped instances are the state these paths share, so two accessors or injectors backed by the
 * same DoubleCheck provider see the same object.
 */
package net.ralvivik.riffstudio.infra.app.component;

import timber.log.Timber;
import android.content.Context;
import android.os.Handler;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.FeatureCacheFactory;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;
import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffcommon.playback.EqualizerManagerFactory;
import net.ralvivik.riffstudio.AppPreferencesFactory;
import net.ralvivik.riffstudio.BookmarkCountWatcherProvider;
import net.ralvivik.riffstudio.BookmarkLimitUpsell;
import net.ralvivik.riffstudio.BookmarkLimitUpsellFactory;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.RiffStudioActivityMembersInjector;
import net.ralvivik.riffstudio.about.AboutActivity;
import net.ralvivik.riffstudio.about.AboutActivityMembersInjector;
import net.ralvivik.riffstudio.editsong.EditSongFragment;
import net.ralvivik.riffstudio.editsong.EditSongFragmentMembersInjector;
import net.ralvivik.riffstudio.data.MigrationHelper;
import net.ralvivik.riffstudio.data.MigrationHelperFactory;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.SetlistRepositoryFactory;
import net.ralvivik.riffstudio.data.SnappyStore;
import net.ralvivik.riffstudio.data.SnappyStoreFactory;
import net.ralvivik.riffstudio.data.WaveformRepository;
import net.ralvivik.riffstudio.data.WaveformRepositoryFactory;
import net.ralvivik.riffstudio.export.ExportController;
import net.ralvivik.riffstudio.export.ExportControllerFactory;
import net.ralvivik.riffstudio.export.ExportDialogFragment;
import net.ralvivik.riffstudio.export.ExportDialogFragmentMembersInjector;
import net.ralvivik.riffstudio.export.ExportNotifications;
import net.ralvivik.riffstudio.export.ExportNotificationsFactory;
import net.ralvivik.riffstudio.export.ExportProcessor;
import net.ralvivik.riffstudio.export.ExportProcessorFactory;
import net.ralvivik.riffstudio.export.ExportService;
import net.ralvivik.riffstudio.export.ExportService_MembersInjector;
import net.ralvivik.riffstudio.export.ExportState;
import net.ralvivik.riffstudio.export.ExportState_Factory;
import net.ralvivik.riffstudio.demo.DemoSongLoader;
import net.ralvivik.riffstudio.demo.DemoSongLoaderFactory;
import net.ralvivik.riffstudio.picker.PickerActivity;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.AppInfoFactory;
import net.ralvivik.riffstudio.infra.AppPreferences;
import net.ralvivik.riffstudio.infra.BackupRestoreHelper;
import net.ralvivik.riffstudio.infra.BackupRestoreHelperFactory;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.EventBusHelperFactory;
import net.ralvivik.riffstudio.infra.LastCrashActivity;
import net.ralvivik.riffstudio.infra.LastCrashActivityInjector;
import net.ralvivik.riffstudio.infra.PreferenceStoreFactory;
import net.ralvivik.riffstudio.infra.RenderScriptHolder;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.analytics.AnalyticsFactory;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.app.BaseActivityMembersInjector;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;
import net.ralvivik.riffstudio.infra.config.RemoteConfigFactory;
import net.ralvivik.riffstudio.main.detail.DetailFragmentInjector;
import net.ralvivik.riffstudio.main.detail.SetlistFragment;
import net.ralvivik.riffstudio.main.detail.dialog.MoveSongsDialog;
import net.ralvivik.riffstudio.main.detail.dialog.MoveSongsDialogInjector;
import net.ralvivik.riffstudio.main.master.SetlistMasterFragment;
import net.ralvivik.riffstudio.main.master.SetlistMasterFragmentMembersInjector;
import net.ralvivik.riffstudio.main.player.PlayerFragment;
import net.ralvivik.riffstudio.main.player.PlayerViewModelMembersInjector;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.pitch.PitchSelectorFragment;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.pitch.PitchSelectorFragmentMembersInjector;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.speed.SpeedSelectorFragment;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.speed.SpeedSelectorFragmentMembersInjector;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.media.MetadataReaderFactory;
import net.ralvivik.riffstudio.media.MissingMediaChecker;
import net.ralvivik.riffstudio.media.MissingMediaCheckerFactory;
import net.ralvivik.riffstudio.player.MediaSessionController;
import net.ralvivik.riffstudio.player.MediaSessionControllerFactory;
import net.ralvivik.riffstudio.player.PlaybackEngine;
import net.ralvivik.riffstudio.player.PlaybackEngineFactory;
import net.ralvivik.riffstudio.player.PlaybackNotifier;
import net.ralvivik.riffstudio.player.PlaybackNotifierFactory;
import net.ralvivik.riffstudio.player.PlayerController;
import net.ralvivik.riffstudio.player.PlayerFactory;
import net.ralvivik.riffstudio.player.PlayerPreferences;
import net.ralvivik.riffstudio.player.PlayerPreferencesFactory;
import net.ralvivik.riffstudio.player.PlayerService2;
import net.ralvivik.riffstudio.player.PlayerServiceMembersInjector;
import net.ralvivik.riffstudio.player.hover.HoverPlayerService;
import net.ralvivik.riffstudio.player.hover.HoverPlayerService_MembersInjector;
import net.ralvivik.riffstudio.profeatures.ProFeaturesActivity;
import net.ralvivik.riffstudio.profeatures.ProFeaturesActivity_MembersInjector;
import net.ralvivik.riffstudio.profeatures.ProFeaturesDialogFragment;
import net.ralvivik.riffstudio.profeatures.ProFeaturesDialogFragmentMembersInjector;
import net.ralvivik.riffstudio.rate.RateRecordStore;
import net.ralvivik.riffstudio.rate.RateRecordStoreFactory;
import net.ralvivik.riffstudio.rate.RateTheAppFlow;
import net.ralvivik.riffstudio.rate.RateTheAppFlowFactory;
import net.ralvivik.riffstudio.rate.RatingManager;
import net.ralvivik.riffstudio.rate.RatingManagerFactory;
import net.ralvivik.riffstudio.shared.AlbumArtUpdater;
import net.ralvivik.riffstudio.shared.AlbumArtUpdaterProvider;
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
import net.ralvivik.riffstudio.whatsnew.WhatsNewDialog;
import net.ralvivik.riffstudio.whatsnew.WhatsNewDialogInjector;

/**
 * Dagger component that builds the whole object graph once, in the constructor, and then hands out
 * dependencies and fills injection targets. Providers wrapped in DoubleCheck.provider are created
 * lazily on first get() and then reused for the life of this component. Providers not wrapped get
 * no memoization added here.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Each provider field is assigned exactly once, inside initialize, and never reassigned.
     * Fields are matched to factories by declared type, not by name: for example
     * preferencesProvider holds the EventBusHelper and playerProvider holds the net.ralvivik.riffstudio.AppPreferences.
     */
    private Provider<Context> contextProvider;

    /**
     * Scoped in initialize; the demo loader, the missing-media checker, the PlayerService2
     * injector and getExecutor all receive this one ExecutorService.
     */
    private Provider<ExecutorService> executorServiceProvider;

    private Provider<Handler> handlerProvider;

    private Provider<SizeTieredBitmapCache> bitmapCacheProvider;

    private Provider<Picasso> picassoProvider;

    private Provider<ThumbnailLoader> thumbnailLoaderProvider;

    /**
     * Holds net.ralvivik.riffstudio.infra.AppPreferences, a different type from the
     * net.ralvivik.riffstudio.AppPreferences in playerProvider; getPrefsProvider returns this one,
     * appPreferences returns the other, and several factories take both.
     */
    private Provider<AppPreferences> infraProvider;

    /**
     * Scoped RenderScriptHolder; since the holder keeps its RenderScript after the first getScript
     * call, every blur transformation and every renderScriptHolder() caller ends up on one
     * RenderScript per component.
     */
    private Provider<RenderScriptHolder> infraResourcesProvider;

    private Provider<BlurTransformation> blurTransformationProvider;

    /**
     * Shared by the audio sniffer, the playback engine, the waveform processor and the export
     * processor, whether those come from a provider or from a direct constructor call in an
     * accessor.
     */
    private Provider<MediaSourceProvider> mediaSourceProvider;

    /**
     * Not wrapped in DoubleCheck, so no caching is added here; the accessors that return or need a
     * MetadataReader call its constructor directly, so two such calls never give the same reader.
     */
    private Provider<MetadataReader> metadataReaderProvider;

    private Provider<Analytics> analyticsProvider;

    private Provider<AudioFileSniffer> audioFileSnifferProvider;

    private Provider<AppInfo> appInfoProvider;

    private Provider<EventBusHelper> preferencesProvider;

    private Provider<SnappyStore> snappyStoreProvider;

    private Provider<WaveformCache> waveformCacheProvider;

    private Provider<WaveformRepository> waveformRepositoryProvider;

    private Provider<RateRecordStore> rateRecordStoreProvider;

    private Provider<RateTheAppFlow> rateTheAppFlowProvider;

    private Provider<FeatureCache> featureCacheProvider;

    private Provider<net.ralvivik.riffstudio.AppPreferences> playerProvider;

    private Provider<FeatureManager> featureManagerProvider;

    /**
     * Holds the RatingManager; rateService() returns it, and the ExportController factory and the
     * MainActivity, SetlistFragment and PlayerService2 injectors receive this same provider.
     */
    private Provider<RatingManager> rateProvider;

    /**
     * Holds PlayerPreferences; the PlayerService2 injector and playerPreferences() are its two
     * readers here.
     */
    private Provider<PlayerPreferences> playerServiceProvider;

    private Provider<ExportState> exportStateProvider;

    private Provider<ExportNotifications> exportNotificationsProvider;

    private Provider<ExportController> exportProvider;

    /**
     * Holds the MigrationHelper, built from the context and the waveform repository and returned
     * by migrationHelper().
     */
    private Provider<MigrationHelper> dataProvider;

    /**
     * Scoped RemoteConfig; it reaches store billing, the SetlistFragment and
     * ProFeaturesDialogFragment injectors, and remoteConfig().
     */
    private Provider<RemoteConfig> remoteConfigProvider;

    private Provider<Timber.Tree> loggerFactoryProvider;

    /**
     * Its get() returns this component itself; the AlbumArtUpdater and BackupRestoreHelper
     * factories take it, and the direct accessors for those two types pass its value to their
     * constructors.
     */
    private Provider<AppComponent> appComponentProvider;

    private Provider<AlbumArtUpdater> albumArtUpdaterProvider;

    /**
     * Holds the scoped DemoSongLoader, which demoSongLoader() returns.
     */
    private Provider<DemoSongLoader> featureProvider;

    private Provider<MissingMediaChecker> missingMediaCheckerProvider;

    private Provider<PlaybackNotifier> playbackNotifierProvider;

    private Provider<MediaSessionController> mediaSessionControllerProvider;

    private Provider<WaveformProcessor> waveformProcessorProvider;

    private Provider<ExportProcessor> exportProcessorProvider;

    /**
     * Not wrapped in DoubleCheck, so this component adds no caching; the ProFeaturesDialogFragment
     * injector is its only reader.
     */
    private Provider<StoreBilling> storeBillingProvider;

    private Provider<BackupRestoreHelper> backupRestoreHelperProvider;

    /**
     * Members injectors hold the provider objects that existed when initialize ran. The inject
     * methods below only delegate to them.
     */
    private MembersInjector<BaseActivity> baseActivityMembersInjector;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private MembersInjector<AboutActivity> aboutActivityMembersInjector;

    private MembersInjector<LastCrashActivity> lastCrashActivityMembersInjector;

    private MembersInjector<ProFeaturesActivity> proFeaturesActivityMembersInjector;

    private MembersInjector<SetlistMasterFragment> setlistMasterFragmentMembersInjector;

    private MembersInjector<SetlistFragment> setlistFragmentMembersInjector;

    /**
     * Not scoped; built only so it can be passed to the PlayerFragment injector.
     */
    private Provider<BookmarkLimitUpsell> bookmarkLimitUpsellProvider;

    private MembersInjector<PlayerFragment> playerFragmentMembersInjector;

    private MembersInjector<EditSongFragment> editSongFragmentMembersInjector;

    /**
     * Not scoped; the PlayerController factory is its only reader.
     */
    private Provider<PlaybackEngine> playbackEngineProvider;

    private Provider<EqualizerManager> equalizerManagerProvider;

    /**
     * Not scoped; the PlayerService2 injector is its only reader.
     */
    private Provider<PlayerController> playerControllerProvider;

    private MembersInjector<PlayerService2> playerService2MembersInjector;

    private MembersInjector<HoverPlayerService> hoverPlayerServiceMembersInjector;

    private MembersInjector<WaveformService> waveformServiceMembersInjector;

    private MembersInjector<ExportService> exportServiceMembersInjector;

    private MembersInjector<ExportDialogFragment> exportDialogFragmentMembersInjector;

    private MembersInjector<ProFeaturesDialogFragment> proFeaturesDialogFragmentMembersInjector;

    private MembersInjector<WhatsNewDialog> whatsNewDialogMembersInjector;

    private MembersInjector<MoveSongsDialog> moveSongsDialogMembersInjector;

    private MembersInjector<SpeedSelectorFragment> speedSelectorFragmentMembersInjector;

    private MembersInjector<PitchSelectorFragment> pitchSelectorFragmentMembersInjector;

    // Construction entry point for callers; the byte argument is not used.
    public DaggerAppComponent(Builder builder, byte ignored) {
        this(builder);
    }

    /**
     * Several factories read builder.appModule, so that field must be set before the builder gets
     * here.
     */
    private DaggerAppComponent(Builder builder) {
        // The assert only runs when assertions are enabled. Otherwise a null builder fails with a
        // NullPointerException at the first builder.appModule read in initialize.
        assert builder != null;
        // Every provider and injector field stays null until this call returns, so no accessor or
        // inject method works on a half-built component.
        initialize(builder);
    }

    /**
     * Each Builder yields its own component, and each component builds its own scoped instances,
     * so objects are shared only within one component.
     */
    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Context comes first because most providers below take it.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
        // Like the Handler and the Timber.Tree, this depends only on builder.appModule and on no
        // other provider.
        this.executorServiceProvider =
                DoubleCheck.provider(ExecutorServiceFactory.create(builder.appModule));
        this.handlerProvider = DoubleCheck.provider(HandlerFactory.create(builder.appModule));
        // One scoped bitmap cache is passed to both the Picasso and ThumbnailLoader factories, so
        // the two share it.
        this.bitmapCacheProvider =
                DoubleCheck.provider(
                        BitmapCacheFactory.create(builder.appModule, this.contextProvider));
        // bitmapCacheProvider must already be assigned here, or the Picasso factory would capture
        // a null provider.
        this.picassoProvider =
                DoubleCheck.provider(
                        PicassoFactory.create(
                                builder.appModule,
                                this.contextProvider,
                                this.bitmapCacheProvider));
        // The ThumbnailLoader comes from ImageCacheFactory; getThumbnailLoader returns it, and no
        // other factory here takes it.
        this.thumbnailLoaderProvider =
                DoubleCheck.provider(
                        ImageCacheFactory.create(
                                builder.appModule,
                                this.contextProvider,
                                this.bitmapCacheProvider));
        // Assigned before featureCacheProvider, equalizerManagerProvider and several injectors,
        // all of which take it.
        this.infraProvider =
                DoubleCheck.provider(PreferenceStoreFactory.create(this.contextProvider));
        // Must come before blurTransformationProvider, which captures this field when it is
        // created.
        this.infraResourcesProvider =
                DoubleCheck.provider(
                        InfraResourcesFactory.create(builder.appModule, this.contextProvider));
        // Not wrapped in DoubleCheck, matching getBlurTransformation, which builds a new
        // BlurTransformation per call around the one shared RenderScriptHolder.
        this.blurTransformationProvider =
                BlurTransformationFactory.create(this.infraResourcesProvider);
        // Scoped, so audio sniffing, playback, waveform and export processing all use the same
        // MediaSourceProvider instance.
        this.mediaSourceProvider =
                DoubleCheck.provider(MediaSourceProviderFactory.create(this.contextProvider));
        // Not scoped; mediaComponent and getUserSettings likewise build a new MetadataReader each
        // time.
        this.metadataReaderProvider = MetadataReaderFactory.create(this.contextProvider);
        // Scoped; the sniffer, the rate flow, remote config and the members injectors below all
        // get this one Analytics.
        this.analyticsProvider = DoubleCheck.provider(AnalyticsFactory.create(contextProvider));
        // Captures the media source, metadata reader and analytics providers assigned on the lines
        // above; it is not scoped.
        this.audioFileSnifferProvider =
                AudioFileSnifferProvider.create(
                        mediaSourceProvider, metadataReaderProvider, analyticsProvider);
        // Must come before playerProvider, whose factory takes AppInfo.
        this.appInfoProvider = DoubleCheck.provider(AppInfoFactory.create(this.contextProvider));
        // Holds the EventBusHelper; its factory call takes no provider arguments, so the only
        // ordering rule is that it precede its readers.
        this.preferencesProvider =
                DoubleCheck.provider(EventBusHelperFactory.getSongViewType());
        this.snappyStoreProvider =
                DoubleCheck.provider(SnappyStoreFactory.create(this.contextProvider));
        // Takes no arguments; the single cache is shared by the waveform repository and the
        // WaveformService injector.
        this.waveformCacheProvider = DoubleCheck.provider(WaveformCacheFactory.factory());
        // Needs snappyStoreProvider and waveformCacheProvider, both assigned just above.
        this.waveformRepositoryProvider =
                DoubleCheck.provider(
                        WaveformRepositoryFactory.create(
                                contextProvider, snappyStoreProvider, waveformCacheProvider));
        // Scoped store read only by the RatingManager factory below.
        this.rateRecordStoreProvider =
                DoubleCheck.provider(RateRecordStoreFactory.create(contextProvider));
        // Not scoped; the RatingManager factory is its only reader.
        this.rateTheAppFlowProvider = RateTheAppFlowFactory.create(analyticsProvider);
        // Depends on infraProvider, which must already be set.
        this.featureCacheProvider = DoubleCheck.provider(FeatureCacheFactory.create(infraProvider));
        // Holds net.ralvivik.riffstudio.AppPreferences, built from the context and AppInfo; it
        // must precede the FeatureManager, ExportState, ExportController and ExportProcessor
        // factories, which take it.
        this.playerProvider =
                DoubleCheck.provider(AppPreferencesFactory.create(contextProvider, appInfoProvider));
        // A single FeatureManager is shared by seven consumers: the rating manager, store billing,
        // the bookmark upsell, four injectors, and storeClient.
        this.featureManagerProvider =
                DoubleCheck.provider(
                        StoreFactory.create(
                                builder.appModule, featureCacheProvider, playerProvider));
        // Scoped RatingManager; it combines the rate record store, the rate-the-app flow and the
        // FeatureManager, so it must stay below all three.
        this.rateProvider =
                DoubleCheck.provider(
                        RatingManagerFactory.create(
                                rateRecordStoreProvider, rateTheAppFlowProvider, featureManagerProvider));
        // Holds PlayerPreferences, built from the context and the EventBusHelper.
        this.playerServiceProvider =
                DoubleCheck.provider(
                        PlayerPreferencesFactory.create(contextProvider, preferencesProvider));
        // Needs playerProvider and preferencesProvider, both assigned above.
        this.exportStateProvider =
                DoubleCheck.provider(
                        ExportState_Factory.create(
                                this.playerProvider, this.preferencesProvider));
        // Not scoped; the ExportController factory is its only reader here.
        this.exportNotificationsProvider =
                ExportNotificationsFactory.create(contextProvider);
        // Must follow rateProvider, exportStateProvider and exportNotificationsProvider. This
        // controller is then shared by MainActivity, SetlistFragment, ExportService and
        // ExportDialogFragment.
        this.exportProvider =
                DoubleCheck.provider(
                        ExportControllerFactory.create(
                                contextProvider, this.playerProvider, rateProvider,
                                exportStateProvider, exportNotificationsProvider));
        // Scoped MigrationHelper; waveformRepositoryProvider must already be set when this runs.
        this.dataProvider =
                DoubleCheck.provider(
                        MigrationHelperFactory.create(contextProvider, waveformRepositoryProvider));
        // RemoteConfig gets a no-op members injector, so only its constructor arguments are
        // supplied.
        this.remoteConfigProvider =
                DoubleCheck.provider(
                        RemoteConfigFactory.create(
                                MembersInjectors.<RemoteConfig>noOp(),
                                this.contextProvider, this.analyticsProvider));
        // Scoped Timber.Tree from the module, returned by loggerTree().
        this.loggerFactoryProvider = DoubleCheck.provider(LoggerFactory.create(builder.appModule));
        // This provider returns this component itself, before the constructor has finished. Any
        // call into the component from inside initialize would see the fields assigned below this
        // line still null.
        this.appComponentProvider = InstanceFactory.create(this);
        // Not scoped; it captures appComponentProvider, so it must follow that assignment, and it
        // is then passed into the DemoSongLoader factory.
        this.albumArtUpdaterProvider =
                AlbumArtUpdaterProvider.create(this.appComponentProvider);
        // SetlistRepositoryFactory.provider() is fetched at each use in this method and is not
        // wrapped in DoubleCheck by this component.
        this.featureProvider =
                DoubleCheck.provider(
                        DemoSongLoaderFactory.create(
                                this.contextProvider,
                                this.executorServiceProvider,
                                this.metadataReaderProvider,
                                this.albumArtUpdaterProvider,
                                SetlistRepositoryFactory.provider()));
        // Not scoped; the SetlistFragment injector is its only reader, and it shares the scoped
        // executor with the demo loader.
        this.missingMediaCheckerProvider =
                MissingMediaCheckerFactory.create(
                        this.contextProvider,
                        SetlistRepositoryFactory.provider(),
                        this.executorServiceProvider
                );
        // Not scoped; this notifier and the media session controller below both take the shared
        // Picasso, and only the PlayerService2 injector reads either of them.
        this.playbackNotifierProvider =
                PlaybackNotifierFactory.create(contextProvider, picassoProvider);
        this.mediaSessionControllerProvider =
                MediaSessionControllerFactory.create(contextProvider, picassoProvider);
        // Not scoped; built on the shared MediaSourceProvider.
        this.waveformProcessorProvider =
                WaveformProcessor_Factory.create(mediaSourceProvider);
        this.exportProcessorProvider =
                ExportProcessorFactory.create(
                        contextProvider, mediaSourceProvider, playerProvider);
        // Needs featureManagerProvider and remoteConfigProvider, so it stays below both.
        this.storeBillingProvider =
                BillingClientFactory.create(
                        builder.appModule, this.contextProvider,
                        this.featureManagerProvider, this.remoteConfigProvider);
        // Not scoped; like albumArtUpdaterProvider, it receives the component through
        // appComponentProvider.
        this.backupRestoreHelperProvider =
                BackupRestoreHelperFactory.create(contextProvider, this.appComponentProvider);

        // Injectors are created after every provider they capture. bookmarkLimitUpsellProvider is
        // the one built in between, because the PlayerFragment injector takes it.
        this.baseActivityMembersInjector =
                BaseActivityMembersInjector.create(this.analyticsProvider);
        // MainActivity receives seven providers, among them the scoped ExportController,
        // RatingManager and FeatureManager that fragments and services are also given.
        this.mainActivityMembersInjector =
                RiffStudioActivityMembersInjector.create(
                        this.analyticsProvider,
                        this.preferencesProvider,
                        this.exportProvider,
                        this.rateProvider,
                        this.appInfoProvider,
                        this.playerProvider,
                        this.featureManagerProvider
                );

        this.aboutActivityMembersInjector =
                AboutActivityMembersInjector.create(
                        this.analyticsProvider, this.appInfoProvider);
        // LastCrashActivity has its own injector with analytics and
        // net.ralvivik.riffstudio.AppPreferences, rather than the BaseActivity one, which takes
        // analytics alone.
        this.lastCrashActivityMembersInjector =
                LastCrashActivityInjector.create(
                        this.analyticsProvider, this.playerProvider);
        this.proFeaturesActivityMembersInjector =
                ProFeaturesActivity_MembersInjector.create(this.analyticsProvider);

        // BookmarkCountWatcherProvider.getProvider() and SetlistRepositoryFactory.provider() are
        // fetched again at each injector that needs them; this component wraps neither in
        // DoubleCheck.
        this.setlistMasterFragmentMembersInjector =
                SetlistMasterFragmentMembersInjector.create(
                        this.analyticsProvider,
                        this.preferencesProvider,
                        SetlistRepositoryFactory.provider(),
                        BookmarkCountWatcherProvider.getProvider(),
                        this.featureManagerProvider);
        // Takes twelve providers, the most of any injector here, including the unscoped
        // MetadataReader and MissingMediaChecker providers.
        this.setlistFragmentMembersInjector =
                DetailFragmentInjector.create(
                        this.analyticsProvider,
                        this.preferencesProvider,
                        this.waveformRepositoryProvider,
                        this.metadataReaderProvider,
                        this.missingMediaCheckerProvider,
                        this.rateProvider,
                        this.exportProvider,
                        SetlistRepositoryFactory.provider(),
                        this.playerProvider,
                        this.appInfoProvider,
                        BookmarkCountWatcherProvider.getProvider(),
                        this.remoteConfigProvider);
        // Takes both AppPreferences types, the net.ralvivik.riffstudio one through playerProvider
        // and the infra one through infraProvider, plus the FeatureManager and the EventBusHelper.
        this.bookmarkLimitUpsellProvider =
                BookmarkLimitUpsellFactory.create(
                        this.featureManagerProvider,
                        this.playerProvider,
                        this.infraProvider,
                        this.preferencesProvider);
        // Must follow bookmarkLimitUpsellProvider; placed any earlier, it would capture that field
        // while it is still null.
        this.playerFragmentMembersInjector =
                PlayerViewModelMembersInjector.create(
                        this.analyticsProvider,
                        this.preferencesProvider,
                        this.waveformRepositoryProvider,
                        this.playerProvider,
                        SetlistRepositoryFactory.provider(),
                        this.featureManagerProvider,
                        this.infraProvider,
                        this.bookmarkLimitUpsellProvider);
        // EditSongFragment gets analytics, the EventBusHelper and a setlist repository provider.
        this.editSongFragmentMembersInjector =
                EditSongFragmentMembersInjector.create(
                        this.analyticsProvider,
                        this.preferencesProvider,
                        SetlistRepositoryFactory.provider());

        // Not scoped; the PlayerController factory is its only reader.
        this.playbackEngineProvider =
                PlaybackEngineFactory.create(
                        this.mediaSourceProvider
                );
        // The equalizer manager is scoped, but the PlayerController and PlaybackEngine around it
        // are not. Every PlayerController built here therefore shares one EqualizerManager.
        this.equalizerManagerProvider =
                DoubleCheck.provider(
                        EqualizerManagerFactory.create(
                                this.infraProvider
                        ));
        // Must follow playbackEngineProvider and equalizerManagerProvider, which it captures; it
        // also takes both AppPreferences types and AppInfo.
        this.playerControllerProvider =
                PlayerFactory.create(
                        this.contextProvider,
                        this.playbackEngineProvider,
                        this.equalizerManagerProvider,
                        this.playerProvider,
                        this.infraProvider,
                        this.appInfoProvider
                );

        // Must follow the player controller, playback notifier and media session controller
        // assignments; it takes nine providers, including PlayerPreferences, the EventBusHelper
        // and net.ralvivik.riffstudio.AppPreferences.
        this.playerService2MembersInjector = PlayerServiceMembersInjector.create(
                this.preferencesProvider,
                this.playerControllerProvider,
                this.playbackNotifierProvider,
                this.mediaSessionControllerProvider,
                this.executorServiceProvider,
                SetlistRepositoryFactory.provider(),
                this.rateProvider,
                this.playerServiceProvider,
                this.playerProvider
        );
        // HoverPlayerService is given only the EventBusHelper.
        this.hoverPlayerServiceMembersInjector =
                HoverPlayerService_MembersInjector.create(preferencesProvider);
        // Shares waveformCacheProvider with the waveform repository, so the service and the
        // repository hold the same scoped cache.
        this.waveformServiceMembersInjector =
                WaveformService_MembersInjector.create(
                        this.waveformCacheProvider,
                        this.waveformRepositoryProvider,
                        this.analyticsProvider
                );
        // The ExportState and ExportController here are the same scoped objects that the
        // ExportDialogFragment injector below receives.
        this.exportServiceMembersInjector =
                ExportService_MembersInjector.create(
                        this.exportStateProvider,
                        this.exportProvider,
                        SetlistRepositoryFactory.provider(),
                        this.playerProvider
                );
        this.exportDialogFragmentMembersInjector =
                ExportDialogFragmentMembersInjector.create(
                        this.preferencesProvider,
                        this.exportStateProvider,
                        this.exportProvider,
                        this.analyticsProvider,
                        SetlistRepositoryFactory.provider()
                );
        // Needs storeBillingProvider and remoteConfigProvider, both assigned earlier in this
        // method.
        this.proFeaturesDialogFragmentMembersInjector =
                ProFeaturesDialogFragmentMembersInjector.create(
                        this.featureManagerProvider,
                        this.storeBillingProvider,
                        this.analyticsProvider,
                        this.remoteConfigProvider
                );
        // WhatsNewDialog takes only net.ralvivik.riffstudio.AppPreferences.
        this.whatsNewDialogMembersInjector =
                WhatsNewDialogInjector.create(playerProvider);
        this.moveSongsDialogMembersInjector =
                MoveSongsDialogInjector.create(SetlistRepositoryFactory.provider());

        // Both selectors take the infra AppPreferences; only the pitch selector also takes
        // net.ralvivik.riffstudio.AppPreferences.
        this.speedSelectorFragmentMembersInjector =
                SpeedSelectorFragmentMembersInjector.create(this.infraProvider);
        this.pitchSelectorFragmentMembersInjector =
                PitchSelectorFragmentMembersInjector.create(this.infraProvider, this.playerProvider);
    }

    @Override
    public Context getContext() {
        // Scoped, so every call returns the Context that the first get() obtained from the module.
        return contextProvider.get();
    }

    @Override
    public ExecutorService getExecutor() {
        // This is the same ExecutorService that is handed to the demo loader, the missing-media
        // checker and PlayerService2.
        return executorServiceProvider.get();
    }

    @Override
    public Handler getHandler() {
        // Scoped Handler; no other provider in this component takes it.
        return handlerProvider.get();
    }

    @Override
    public Picasso getPicasso() {
        // This is the same Picasso that the playback notifier and media session controller use,
        // built on the shared bitmap cache.
        return picassoProvider.get();
    }

    @Override
    public ThumbnailLoader getThumbnailLoader() {
        return thumbnailLoaderProvider.get();
    }

    @Override
    public AppPreferences getPrefsProvider() {
        // Returns the infra AppPreferences from infraProvider, not the net.ralvivik.riffstudio one
        // that appPreferences() returns.
        return infraProvider.get();
    }

    @Override
    public BlurTransformation getBlurTransformation() {
        // A new BlurTransformation is built on each call, while the RenderScriptHolder passed in
        // is shared.
        return new BlurTransformation(infraResourcesProvider.get());
    }

    @Override
    public AudioFileSniffer getAudioFileSniffer() {
        // A new AudioFileSniffer and a new MetadataReader are built on each call. The media source
        // and analytics are the shared scoped instances.
        return new AudioFileSniffer(
                mediaSourceProvider.get(),
                new MetadataReader(contextProvider.get()),
                analyticsProvider.get());
    }

    @Override
    public void injectPlaybackController(PickerActivity activity) {
        // PickerActivity receives no members from this component, so this call leaves the activity
        // unchanged.
        MembersInjectors.<PickerActivity>noOp().injectMembers(activity);
    }

    @Override
    public AppInfo appInfo() {
        return appInfoProvider.get();
    }

    @Override
    public EventBusHelper eventBusHelper() {
        // The EventBusHelper lives in the field named preferencesProvider.
        return preferencesProvider.get();
    }

    @Override
    public RenderScriptHolder renderScriptHolder() {
        // This is the same scoped holder that getBlurTransformation wraps.
        return infraResourcesProvider.get();
    }

    @Override
    public RatingManager rateService() {
        // Returns the scoped RatingManager, the same one the ExportController factory and the
        // PlayerService2 injector receive.
        return rateProvider.get();
    }

    @Override
    public PlayerPreferences playerPreferences() {
        // Read from playerServiceProvider, which holds PlayerPreferences.
        return playerServiceProvider.get();
    }

    @Override
    public net.ralvivik.riffstudio.AppPreferences appPreferences() {
        // Read from playerProvider; this type differs from the AppPreferences that
        // getPrefsProvider returns.
        return playerProvider.get();
    }

    @Override
    public Analytics analytics() {
        return analyticsProvider.get();
    }

    @Override
    public MigrationHelper migrationHelper() {
        // Scoped, so repeated calls return one MigrationHelper.
        return dataProvider.get();
    }

    @Override
    public RemoteConfig remoteConfig() {
        // This is the same RemoteConfig that store billing and two injectors were given.
        return remoteConfigProvider.get();
    }

    @Override
    public Timber.Tree loggerTree() {
        // Scoped, so repeated calls return the same Timber.Tree.
        return loggerFactoryProvider.get();
    }

    @Override
    public FeatureManager featureManager() {
        // This is the same FeatureManager that the rating manager, store billing and the bookmark
        // upsell use.
        return featureManagerProvider.get();
    }

    @Override
    public SetlistRepository setlistRepository() {
        // A new SetlistRepository is returned on each call. This is unlike the injectors, which
        // get theirs through SetlistRepositoryFactory.provider().
        return new SetlistRepository();
    }

    @Override
    public DemoSongLoader demoSongLoader() {
        // Read from featureProvider, which holds the scoped DemoSongLoader.
        return featureProvider.get();
    }

    @Override
    public AlbumArtUpdater albumArtUpdater() {
        // A new AlbumArtUpdater is built on each call and given this component.
        return new AlbumArtUpdater(appComponentProvider.get());
    }


    @Override
    public MetadataReader metadataReader() {
        // A new MetadataReader is built on every call.
        return new MetadataReader(contextProvider.get());
    }

    @Override
    public WaveformProcessor getWaveformProcessor() {
        // A new WaveformProcessor is built on each call, on the shared MediaSourceProvider.
        return new WaveformProcessor(mediaSourceProvider.get());
    }

    @Override
    public ExportProcessor exportProcessor() {
        // A new ExportProcessor is built on each call. Its context, media source and
        // net.ralvivik.riffstudio.AppPreferences are the shared scoped instances.
        return new ExportProcessor(
                contextProvider.get(),
                mediaSourceProvider.get(),
                playerProvider.get());
    }

    @Override
    public BackupRestoreHelper backupRestoreHelper() {
        // A new BackupRestoreHelper is built on each call and given this component.
        return new BackupRestoreHelper(contextProvider.get(), appComponentProvider.get());
    }

    @Override
    public void inject(BaseActivity baseActivity) {
        // BaseActivity is given analytics only.
        baseActivityMembersInjector.injectMembers(baseActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(AboutActivity aboutActivity2) {
        aboutActivityMembersInjector.injectMembers(aboutActivity2);
    }

    @Override
    public void inject(LastCrashActivity baseActivity) {
        // Uses the LastCrashActivity injector, which supplies
        // net.ralvivik.riffstudio.AppPreferences in addition to analytics.
        lastCrashActivityMembersInjector.injectMembers(baseActivity);
    }

    @Override
    public void inject(ProFeaturesActivity baseActivity) {
        proFeaturesActivityMembersInjector.injectMembers(baseActivity);
    }

    @Override
    public void inject(SetlistMasterFragment fragment) {
        setlistMasterFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(SetlistFragment fragment) {
        setlistFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PlayerFragment fragment) {
        playerFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(EditSongFragment fragment) {
        this.editSongFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PlayerService2 player) {
        // Fills PlayerService2 from the nine providers captured in initialize, including the
        // unscoped PlayerController provider.
        playerService2MembersInjector.injectMembers(player);
    }

    @Override
    public void inject(HoverPlayerService service) {
        hoverPlayerServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void injectWaveformCallback(WaveformService player) {
        // Named differently from the other inject methods, but it fills a WaveformService in the
        // same way.
        waveformServiceMembersInjector.injectMembers(player);
    }

    @Override
    public void inject(ExportService player) {
        exportServiceMembersInjector.injectMembers(player);
    }

    @Override
    public void inject(ExportDialogFragment fragment) {
        exportDialogFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(ProFeaturesDialogFragment proFeaturesDialogFragment) {
        // ProFeaturesDialogFragment is the one target that receives store billing.
        this.proFeaturesDialogFragmentMembersInjector.injectMembers(proFeaturesDialogFragment);
    }

    @Override
    public void inject(WhatsNewDialog whatsNewDialog) {
        whatsNewDialogMembersInjector.injectMembers(whatsNewDialog);
    }

    @Override
    public void inject(MoveSongsDialog dialog) {
        moveSongsDialogMembersInjector.injectMembers(dialog);
    }

    @Override
    public void inject(SpeedSelectorFragment target) {
        // The speed selector receives only the infra AppPreferences.
        speedSelectorFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(PitchSelectorFragment target) {
        pitchSelectorFragmentMembersInjector.injectMembers(target);
    }

    /**
     * Holds the module the component reads while building. The builder() method is the public way
     * to obtain one.
     */
    public static final class Builder {
        /**
         * Must be set before the component is constructed, because initialize passes it straight
         * to every module-backed factory.
         */
        public AppModule appModule;

        /**
         * The byte argument is not used; this constructor just delegates to the no-argument one.
         */
        Builder(byte ignored) {
            // Leaves appModule null, just as the private constructor does; the caller must assign
            // it before building.
            this();
        }

        /**
         * Private, so code outside the class gets a Builder through builder() or the byte
         * overload.
         */
        private Builder() {
        }
    }

}
