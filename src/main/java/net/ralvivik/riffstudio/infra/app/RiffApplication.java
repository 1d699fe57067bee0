/*
 * Application that builds the Dagger component and, on startup, sets up logging, crash reporting,
 * analytics, Realm and data binding. It then records version codes and the start count and runs
 * one-time data migrations. Crash reporting and analytics both need the user's tracking consent,
 * and crash reporting also needs the remote config flag. The steps share state only through the
 * component and SharedPreferences, and their order matters: the logger is planted first so later
 * steps can log, and Realm is initialised before the migrations that open it. The static instance
 * and component accessors give the rest of the app this object and its component.
 */
package net.ralvivik.riffstudio.infra.app;

import android.databinding.DataBindingUtil;

import com.crashlytics.android.Crashlytics;

import io.realm.Realm;

import java.util.UUID;

import timber.log.Timber;
import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.MigrationHelper;
import net.ralvivik.riffstudio.data.RealmSetlist;
import net.ralvivik.riffstudio.data.RealmSetlistGroup;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.models.OldSetlist;
import net.ralvivik.riffstudio.data.models.OldSong;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.BackupRestoreHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.analytics.Analytics$1;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.component.DaggerAppComponent;
import net.ralvivik.riffstudio.infra.app.component.AppModule;
import net.ralvivik.riffstudio.infra.app.logging.CrashlyticsTree;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;
import net.ralvivik.riffstudio.player.EngineNames;
import net.ralvivik.riffstudio.rate.RateRecordStore;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.PitchMath;
import net.ralvivik.riffstudio.shared.Stopwatch;

public final class RiffApplication extends BaseApplication {

    @Override
    public final net.ralvivik.riffcommon.component.AppComponent createComponent() {
        // Builds the component around an AppModule bound to this application.
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        builder.appModule = dagger.internal.Preconditions.checkNotNull(new AppModule(this));
        if (builder.appModule == null) {
            throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
        }
        return new DaggerAppComponent(builder, (byte) 0);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        AppComponent component = component();
        if (component.appPreferences().isLeakCanaryEnabled()) {
            com.squareup.leakcanary.RefWatcher refWatcher = com.squareup.leakcanary.RefWatcher.DISABLED;
        }

        // The logcat flag is set before the tree is passed to Timber.plant.
        Timber.Tree loggerTree = component().loggerTree();
        // Only a CrashlyticsTree has the logcat flag; any other tree is planted as it is.
        if (loggerTree instanceof CrashlyticsTree) {
            ((CrashlyticsTree) loggerTree).logcatEnabled =
                    component().appPreferences().isLogcatLoggingOnReleaseEnabled();
        }
        Timber.plant(loggerTree);

        // Remote config is loaded before the crash-reporting decision below, which reads its
        // isCrashlyticsEnabled flag.
        component.remoteConfig().load();

        loggerTree = component().loggerTree();
        if (loggerTree instanceof CrashlyticsTree) {
            CrashlyticsTree crashlyticsTree = (CrashlyticsTree) loggerTree;
            boolean trackingAllowed = component().appPreferences().isOtherTrackingAllowed();
            RemoteConfig remoteConfig = component().remoteConfig();
            // Both the user's consent and the remote flag are needed; otherwise the tree's
            // crashlyticsEnabled is set to false.
            if (trackingAllowed && remoteConfig.isCrashlyticsEnabled()) {
                io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
                AppPreferences preferences = component().appPreferences();
                // The identifier is a random UUID made on the first start with crash reporting on,
                // then read back from preferences on later starts, so reports from one install
                // share it.
                String userIdentifier = preferences.preferences.getString("OTHER_USER_IDENTIFIER", null);
                if (userIdentifier == null) {
                    userIdentifier = UUID.randomUUID().toString();
                    preferences.preferences.edit().putString("OTHER_USER_IDENTIFIER", userIdentifier).apply();
                }
                Crashlytics.setUserIdentifier(userIdentifier);
                crashlyticsTree.crashlyticsEnabled = true;
                Timber.i("Crashlytics crash reporting enabled");
            } else {
                crashlyticsTree.crashlyticsEnabled = false;
                Timber.i("Crashlytics crash reporting NOT enabled");
            }
        }

        // analytics
        Analytics analytics = component().analytics();
        // Without consent none of the analytics setup below runs, and only the log line records
        // the choice.
        boolean analyticsAllowed = component().appPreferences().isOtherTrackingAllowed();

        if (analyticsAllowed) {
            RemoteConfig remoteConfig = component().remoteConfig();
            analytics.firebaseAnalytics.setAnalyticsCollectionEnabled(true);

            // Registers the analytics object for the context's component callbacks, such as
            // configuration changes.
            analytics.context.registerComponentCallbacks(analytics);

            AppComponent appComponent = component();

            String engine = EngineNames.engineName(appComponent.playerPreferences().audioEngine);
            analytics.setUserProperty("engine", engine);
            analytics.setUserProperty("filePicker", appComponent.appPreferences().isFilePickingUseSearch() ?
                    "search" : "browse");
            appComponent.appPreferences().getInterfaceMode();
            analytics.setUserProperty("playerInterfaceMode", "advanced");

            // The event whitelist regex is taken from remote config at startup.
            analytics.setWhitelistRegex(remoteConfig.getWhitelistingRegex());
            remoteConfig.addListener(new Analytics$1(analytics, remoteConfig));
        }

        Timber.i("Usage tracking enabled = %b", analyticsAllowed);
        // end analytics

        Realm.init(this);

        // Makes the component the default data binding component for bindings inflated afterwards.
        DataBindingUtil.setDefaultComponent(component);

        component().renderScriptHolder().getScript();

        AppInfo appInfo = component().appInfo();

        // -1 means the key was never written, so this runs only on the first start; it stores the
        // current version code and sets appInfo.upgraded.
        if (appInfo.preferences.getInt("FIRST_INSTALL_VERSION_CODE", -1) == -1) {
            appInfo.preferences.edit().putInt("FIRST_INSTALL_VERSION_CODE", appInfo.packageInfo.versionCode).apply();
            appInfo.upgraded = true;
        }

        // When the stored current version differs, the old value moves to LAST_VERSION_CODE:
        // updating from 70 to 72 stores 72 and 70, and a first start stores the version code and
        // -1.
        if (appInfo.preferences.getInt("CURRENT_VERSION_CODE", -1) != appInfo.packageInfo.versionCode) {
            int oldVersion = appInfo.preferences.getInt("CURRENT_VERSION_CODE", -1);
            appInfo.preferences.edit().putInt("CURRENT_VERSION_CODE", appInfo.packageInfo.versionCode).apply();
            appInfo.preferences.edit().putInt("LAST_VERSION_CODE", oldVersion).apply();
        }

        RateRecordStore rateRecordStore = component().rateService().preferences;
        int appStartCount = rateRecordStore.prefs.getInt("APP_START_COUNT", 0);
        int newAppStartCount = appStartCount + 1;
        Timber.d("incrementAppStartCount - incrementing APP_START_COUNT: %d -> %d", appStartCount,
                newAppStartCount);
        // The count is read, incremented and written back on each start; a missing key counts as
        // 0, so the first start stores 1.
        rateRecordStore.prefs.edit().putInt("APP_START_COUNT", newAppStartCount).apply();

        BackupRestoreHelper backupHelper = component().backupRestoreHelper();

        if (component().appInfo().getFirstInstallVersionCode() < 63) {
            backupHelper.runHashColumnsMigration();
        }

        backupHelper.maybeRestorePendingBackup();

        MigrationHelper migrationHelper = component().migrationHelper();

        // The old-data migration runs only for installs first seen below version 44, and only
        // until HAS_MIGRATION_RUN is set. markMigrationRun is called on every exit path below,
        // whether the migration found nothing, failed or succeeded.
        if (component().appInfo().getFirstInstallVersionCode() < 44
                && ! migrationHelper.preferences.getBoolean("HAS_MIGRATION_RUN", false)) {
            // The old database is closed again right after this single read, before any Realm work
            // starts.
            migrationHelper.oldDatabase.open();
            OldSetlist oldSetlist = migrationHelper.oldDatabase.store.get(
                    String.format("setlist:%s", "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e"), OldSetlist.class);
            migrationHelper.oldDatabase.close();

            if (oldSetlist == null) { // maybe user never ran the app
                migrationHelper.markMigrationRun();
                Timber.e(ReportedException.newFormatted("no old setlist found - maybe user never ran the app"));
                // Returning ends onCreate, as the migration is its final step.
                return;
            }

            Timber.i("runMigration - starting...");
            String migrationLogTag = "runMigration";
            Stopwatch stopwatch = Stopwatch.start(4, migrationLogTag);

            SetlistRepository setlistRepository = component().setlistRepository();
            setlistRepository.openRealm();


            try {
                Preconditions.checkNotNull(setlistRepository.realm);
                // Migrated songs go into the setlist found by the same uuid as the old one, which
                // must already exist in Realm.
                RealmSetlist newSetlist = setlistRepository.realm.where(RealmSetlist.class)
                        .equalTo("uuid", "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e").findFirst();


                if (newSetlist == null) {
                    // Throwing here skips the transaction and lands in the outer catch, which logs
                    // the failure with the elapsed time.
                    throw new Exception("newly created default setlist is not there - oldSetlist.songCount=" + oldSetlist.songs.size());
                }

                // All song writes sit between beginTransaction() and commitTransaction(); any exception calls
                // cancelTransaction() and rethrows
                // with the song count.
                setlistRepository.realm.beginTransaction();

                try {

                    for (OldSong song : oldSetlist.songs) {

                        // Each new song uses the old song's uuid as its primary key, and the group
                        // row below reuses it too.
                        BasicSong basicSong = setlistRepository.realm.createObject(
                                BasicSong.class, song.uuid);

                        // Null title, artist and album become empty strings.
                        basicSong.setTitle(song.title != null ? song.title : "");
                        basicSong.setArtist(song.artist != null ? song.artist : "");
                        basicSong.setAlbum(song.album != null ? song.album : "");
                        basicSong.setMediaStoreUri(song.contentUri);
                        basicSong.setFilePath(song.filename);
                        basicSong.setGenre(song.mimeType);
                        // The duration in milliseconds is narrowed to int by the cast.
                        basicSong.setMediaStoreHashDuration((int) song.durationMs);
                        basicSong.setPitch(PitchMath.semitonesToRatio(song.pitchShift));
                        // Speed is stored as a ratio: a speedPercentage of 150 becomes 1.5f.
                        basicSong.setPlaybackRate(song.speedPercentage / 100f);

                        RealmSetlistGroup group = setlistRepository.realm.createObject(RealmSetlistGroup.class,
                                song.uuid);
                        group.setSong(basicSong);

                        // Each song is both held by its group row and appended to the setlist's
                        // song list.
                        newSetlist.getSongs().add(basicSong);
                    }



                    setlistRepository.realm.commitTransaction();

                } catch (Exception e) {
                    // Cancelling drops every song created so far, so a failure leaves no partly
                    // migrated setlist.
                    setlistRepository.realm.cancelTransaction();
                    throw new Exception("transaction error - oldSetlist.songCount=" + oldSetlist.songs.size(), e);
                }
            } catch (Exception e) {
                Timber.e(ReportedException.newWithCause(e,
                        "runMigration - FAILED in %s - oldSetlist.songCount=%d",
                        String.format("%.3f ms", (System.nanoTime() - stopwatch.startNanos) / 1000000f),
                        oldSetlist.songs.size()));
            } finally {
                // Marking the run in finally means a failed migration is not retried on the next
                // start.
                migrationHelper.markMigrationRun();
                // The Realm opened above is closed on success and failure alike.
                setlistRepository.closeRealm();
                stopwatch.logElapsed();
            }
        }
    }

    public static RiffApplication instance() {
        // Both accessors cast the static fields BaseApplication holds to this app's types.
        return (RiffApplication) BaseApplication.instance;
    }

    public static AppComponent component() {
        return (AppComponent) BaseApplication.instance.component;
    }
}
