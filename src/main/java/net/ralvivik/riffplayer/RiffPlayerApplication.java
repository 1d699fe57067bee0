/*
 * Application startup that builds the Dagger graph and then runs setup in onCreate. In order, it
 * initialises ads, installs the logging tree, and enables crash reporting based on a tracking
 * preference. It then loads remote config, prepares the render script, records version and
 * first-open values, counts app starts and sets the default Realm configuration. getComponent2 and
 * getInstance2 cast BaseApplication's static instance and component to this application's own
 * types.
 */
package net.ralvivik.riffplayer;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.UUID;

import timber.log.Timber;
import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.di.AppModule;
import net.ralvivik.riffplayer.di.DaggerAppComponent;
import net.ralvivik.riffplayer.data.queue.FavoritesQueueCreator;
import net.ralvivik.riffplayer.rating.RateRecordStore;
import net.ralvivik.riffplayer.settings.PlaybackSettings;
import net.ralvivik.riffstudio.infra.app.logging.CrashlyticsTree;

public class RiffPlayerApplication extends BaseApplication {

  public static AppComponent getComponent2() {
    return (AppComponent) BaseApplication.instance.component;
  }

  public static RiffPlayerApplication getInstance2() {
    return (RiffPlayerApplication) BaseApplication.instance;
  }

  @Override
  public final net.ralvivik.riffcommon.component.AppComponent createComponent() {
    // The generated component is built with an AppModule holding this application and returned as
    // the common component type.
    return DaggerAppComponent.builder().appModule(new AppModule(this)).build();
  }

  @Override
  public void onCreate() {
    super.onCreate();

    /* Initialize Admob */
    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

    /* Debug logging and crash reporting */
    Timber.Tree tree = getComponent2().getLogger();
    // The flag is set before the tree is handed to Timber.plant.
    if (tree instanceof CrashlyticsTree) {
      ((CrashlyticsTree) tree).logcatEnabled = true;
    }
    Timber.plant(tree);
    // The logger is fetched from the component again to configure crash reporting on it.
    tree = getComponent2().getLogger();
    if (tree instanceof CrashlyticsTree) {
      CrashlyticsTree crashlyticsTree = (CrashlyticsTree) tree;
      PlaybackSettings settings = getComponent2().getSettings();
      // Tracking defaults to true when the setting was never written, so a fresh install enables
      // crash reporting.
      boolean trackingEnabled =
          settings.preferences.getBoolean(settings.context.getString(R.string.setting_key_tracking), true);
      if (trackingEnabled) {
        Fabric.with(this, new Crashlytics());
        AppInfoProvider appInfo = getComponent2().getAppInfoProvider();
        // A random UUID is generated once and saved, so later starts reuse the same crash-report
        // user id.
        String userIdentifier = appInfo.prefs.getString("USER_IDENTIFIER", null);
        if (userIdentifier == null) {
          userIdentifier = UUID.randomUUID().toString();
          appInfo.prefs.edit().putString("USER_IDENTIFIER", userIdentifier).apply();
        }
        Crashlytics.setUserIdentifier(userIdentifier);
        crashlyticsTree.crashlyticsEnabled = true;
        Timber.i("Crashlytics crash reporting enabled");
      } else {
        crashlyticsTree.crashlyticsEnabled = false;
        Timber.i("Crashlytics crash reporting NOT enabled");
      }
    }

    getComponent2().getRemoteConfigValues().load();
    getComponent2().getRenderScriptHolder().getScript();

    AppInfoProvider appInfo = getComponent2().getAppInfoProvider();
    // The default of -1 means the key is absent, so the first version code is written once and
    // isFirstInstall is set only on that launch.
    if (appInfo.prefs.getInt("FIRST_INSTALL_VERSION_CODE", -1) == -1) {
      appInfo.prefs.edit().putInt("FIRST_INSTALL_VERSION_CODE", appInfo.packageInfo.versionCode).apply();
      appInfo.isFirstInstall = true;
    }
    int storedVersionCode = appInfo.prefs.getInt("CURRENT_VERSION_CODE", -1);
    int versionCode = appInfo.packageInfo.versionCode;
    // The write happens only when the installed version code differs from the stored one, for
    // example on the first start after an update.
    if (storedVersionCode != versionCode) {
      appInfo.prefs.edit().putInt("CURRENT_VERSION_CODE", versionCode).apply();
    }
    // The first-open time is stored once, in epoch milliseconds.
    if (appInfo.prefs.getLong("FIRST_OPEN_TIMESTAMP", -1L) == -1L) {
      appInfo.prefs.edit().putLong("FIRST_OPEN_TIMESTAMP", System.currentTimeMillis()).apply();
    }

    RateRecordStore rateRecordStore = getComponent2().getRateManager().store;
    // With a default of 0, the first launch stores a count of 1.
    int startCount = rateRecordStore.prefs.getInt("APP_START_COUNT", 0);
    int newStartCount = startCount + 1;
    Timber.d("incrementAppStartCount - incrementing APP_START_COUNT: %d -> %d", startCount,
        newStartCount);
    rateRecordStore.prefs.edit().putInt("APP_START_COUNT", newStartCount).apply();

    // Realm.init must run before building the configuration. initialData runs
    // FavoritesQueueCreator when the Realm file is first created, with schema version 0.
    Realm.init(this);
    RealmConfiguration.Builder config = new RealmConfiguration.Builder()
        .schemaVersion(0);
    config.initialData(new FavoritesQueueCreator());
    Realm.setDefaultConfiguration(config.build());
  }

}
