/*
 * Fills LastCrashActivity's dependencies: the Analytics provider goes to
 * BaseActivityMembersInjector.injectTracker for the base-class tracker, and appComponent receives
 * an AppPreferences from its provider. Instances are built only through create.
 */
package net.ralvivik.riffstudio.infra;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.app.BaseActivityMembersInjector;
import net.ralvivik.riffstudio.infra.analytics.Analytics;

public final class LastCrashActivityInjector implements MembersInjector<LastCrashActivity> {
  private final Provider<Analytics> databaseProvider;

  private final Provider<AppPreferences> appComponentProvider;

  private LastCrashActivityInjector(
      Provider<Analytics> databaseProvider,
      Provider<AppPreferences> appComponentProvider) {
    // Null providers are caught here only with assertions on; otherwise the failure shows at
    // injectMembers.
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert appComponentProvider != null;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public void injectMembers(LastCrashActivity instance) {
    // A null activity is rejected up front with an explicit message rather than failing inside
    // injectTracker.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectTracker(instance, databaseProvider);
    instance.appComponent = appComponentProvider.get();
  }

  public static MembersInjector<LastCrashActivity> create(
      Provider<Analytics> databaseProvider,
      Provider<AppPreferences> appComponentProvider) {
    return new LastCrashActivityInjector(databaseProvider, appComponentProvider);
  }
}
