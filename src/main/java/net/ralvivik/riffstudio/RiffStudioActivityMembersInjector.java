package net.ralvivik.riffstudio;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffstudio.export.ExportController;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseActivityMembersInjector;
import net.ralvivik.riffstudio.rate.RatingManager;

public final class RiffStudioActivityMembersInjector implements a.a_2 {
  private final javax.a.a_2<Analytics> baseInjector;
  private final javax.a.a_2<EventBusHelper> eventBusProvider;
  private final javax.a.a_2<ExportController> exportHelperProvider;
  private final javax.a.a_2<RatingManager> ratingManagerProvider;
  private final javax.a.a_2<AppInfo> appStatsProvider;
  private final javax.a.a_2<AppPreferences> preferencesProvider;
  private final javax.a.a_2<FeatureManager> settingsProvider;
  
  @Override
  public final void a(Object instance) {
    // Fills MainActivity's injected fields. The tracker is set through the base injector first.
    // Each provider's a() is called once per injection.
    MainActivity _target = (MainActivity) instance;
    // A null instance throws before any field is touched.
    if (_target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectTracker(_target, this.baseInjector);
    _target.eventBus = eventBusProvider.a();
    _target.exportHelper = exportHelperProvider.a();
    _target.ratingManager = ratingManagerProvider.a();
    _target.appStats = appStatsProvider.a();
    _target.preferencesHolder = preferencesProvider.a();
    _target.settings = settingsProvider.a();
  }

  /**
   * Private, so create is the only way to build one. The assert checks run only when assertions
   * are enabled, so a null provider may otherwise be stored and fail at injection time.
   */
  private RiffStudioActivityMembersInjector(
      javax.a.a_2<Analytics> baseInjector, javax.a.a_2<EventBusHelper> eventBusProvider, javax.a.a_2<ExportController> exportHelperProvider, javax.a.a_2<RatingManager> ratingManagerProvider, javax.a.a_2<AppInfo> appStatsProvider, javax.a.a_2<AppPreferences> preferencesProvider, javax.a.a_2<FeatureManager> settingsProvider) {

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

  public static a.a_2<MainActivity> create(
      javax.a.a_2<Analytics> baseInjector, javax.a.a_2<EventBusHelper> eventBusProvider, javax.a.a_2<ExportController> exportHelperProvider, javax.a.a_2<RatingManager> ratingManagerProvider, javax.a.a_2<AppInfo> appStatsProvider, javax.a.a_2<AppPreferences> preferencesProvider, javax.a.a_2<FeatureManager> settingsProvider) {
    return new RiffStudioActivityMembersInjector(
        baseInjector, eventBusProvider, exportHelperProvider, ratingManagerProvider, appStatsProvider, preferencesProvider, settingsProvider);
  }
}
