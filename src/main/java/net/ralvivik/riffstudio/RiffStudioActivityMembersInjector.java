/*
 * A Dagger members injector for MainActivity. It keeps one provider per injected field, and
 * injectMembers reads each provider and assigns the result straight to the activity's
 * package-private fields, after the base injector has set the analytics tracker. The private
 * constructor means instances come only from the static create factory.
 */
package net.ralvivik.riffstudio;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffstudio.export.ExportController;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseActivityMembersInjector;
import net.ralvivik.riffstudio.rate.RatingManager;

public final class RiffStudioActivityMembersInjector implements dagger.MembersInjector {
  /**
   * Supplies the Analytics that BaseActivityMembersInjector.injectTracker sets on the activity.
   */
  private final javax.inject.Provider<Analytics> baseInjector;
  private final javax.inject.Provider<EventBusHelper> eventBusProvider;
  private final javax.inject.Provider<ExportController> exportHelperProvider;
  private final javax.inject.Provider<RatingManager> ratingManagerProvider;
  private final javax.inject.Provider<AppInfo> appStatsProvider;
  private final javax.inject.Provider<AppPreferences> preferencesProvider;
  private final javax.inject.Provider<FeatureManager> settingsProvider;
  
  @Override
  public final void injectMembers(Object instance) {
    // Fills MainActivity's injected fields. The tracker is set through the base injector first.
    // Each provider's get() is called once per injection.
    MainActivity _target = (MainActivity) instance;
    // A null instance passes the cast, so this check is where it is rejected, with an explicit
    // message.
    if (_target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before MainActivity's own fields.
    BaseActivityMembersInjector.injectTracker(_target, this.baseInjector);
    _target.eventBus = eventBusProvider.get();
    _target.exportHelper = exportHelperProvider.get();
    _target.ratingManager = ratingManagerProvider.get();
    _target.appStats = appStatsProvider.get();
    _target.preferencesHolder = preferencesProvider.get();
    _target.settings = settingsProvider.get();
  }

  /**
   * The asserts run only when JVM assertions are enabled. Without them a null provider is stored
   * and fails only at its first get() in injectMembers.
   */
  private RiffStudioActivityMembersInjector(
      javax.inject.Provider<Analytics> baseInjector, javax.inject.Provider<EventBusHelper> eventBusProvider, javax.inject.Provider<ExportController> exportHelperProvider, javax.inject.Provider<RatingManager> ratingManagerProvider, javax.inject.Provider<AppInfo> appStatsProvider, javax.inject.Provider<AppPreferences> preferencesProvider, javax.inject.Provider<FeatureManager> settingsProvider) {

    assert baseInjector != null;
    this.baseInjector = baseInjector;

    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;

    assert exportHelperProvider != null;
    this.exportHelperProvider = exportHelperProvider;

    assert ratingManagerProvider != null;
    this.ratingManagerProvider = ratingManagerProvider;

    assert appStatsProvider != null;
    this.appStatsProvider = appStatsProvider;

    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;

    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;  }

  /**
   * This is the only way to build an injector. The arguments must follow the same order as the
   * constructor's parameters.
   */
  public static dagger.MembersInjector<MainActivity> create(
      javax.inject.Provider<Analytics> baseInjector, javax.inject.Provider<EventBusHelper> eventBusProvider, javax.inject.Provider<ExportController> exportHelperProvider, javax.inject.Provider<RatingManager> ratingManagerProvider, javax.inject.Provider<AppInfo> appStatsProvider, javax.inject.Provider<AppPreferences> preferencesProvider, javax.inject.Provider<FeatureManager> settingsProvider) {
    return new RiffStudioActivityMembersInjector(
        baseInjector, eventBusProvider, exportHelperProvider, ratingManagerProvider, appStatsProvider, preferencesProvider, settingsProvider);
  }
}
