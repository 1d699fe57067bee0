/*
 * Dagger members injector for ProFeaturesActivity. create wraps an Analytics provider.
 * injectMembers first fills in the base activity's tracker through BaseActivityMembersInjector,
 * then assigns tracker2 from the same provider. A null activity is rejected with a
 * NullPointerException before any field is touched.
 */
package net.ralvivik.riffstudio.profeatures;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseActivityMembersInjector;

public final class ProFeaturesActivity_MembersInjector implements MembersInjector<ProFeaturesActivity> {
  private final Provider<Analytics> trackerProvider;

  private ProFeaturesActivity_MembersInjector(Provider<Analytics> trackerProvider) {
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void injectMembers(ProFeaturesActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    instance.tracker2 = trackerProvider.get();
  }

  public static MembersInjector<ProFeaturesActivity> create(
    Provider<Analytics> trackerProvider) {
    return new ProFeaturesActivity_MembersInjector(trackerProvider);
  }
}
