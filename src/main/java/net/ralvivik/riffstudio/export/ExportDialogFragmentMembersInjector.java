/*
 * Dagger members injector that fills the five @Inject fields of ExportDialogFragment, each from
 * its own provider. Instances come only from create, since the constructor is private, and each
 * call to injectMembers asks every provider again.
 */
package net.ralvivik.riffstudio.export;

import dagger.MembersInjector;
import javax.inject.Provider;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;

public final class ExportDialogFragmentMembersInjector implements MembersInjector {
  private final Provider<EventBusHelper> infraHelperProvider;

  private final Provider<ExportState> exportStateProvider;

  private final Provider<ExportController> exportNotifierProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<SetlistRepository> songRepositoryProvider;

  @Override
  public void injectMembers(Object instance) {
    // A cast lets null through, so the check right after it still catches a null instance and
    // fails with a clear message.
    ExportDialogFragment fragment = (ExportDialogFragment) instance;
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether the dialog gets the same ExportState and ExportController as other users depends on
    // how these providers are scoped.
    fragment.infraHelper = infraHelperProvider.get();
    fragment.exportState = exportStateProvider.get();
    fragment.exportNotifier = exportNotifierProvider.get();
    fragment.analytics = analyticsProvider.get();
    fragment.songRepository = songRepositoryProvider.get();
  }

  private ExportDialogFragmentMembersInjector(
      Provider<EventBusHelper> infraHelperProvider,
      Provider<ExportState> exportStateProvider,
      Provider<ExportController> exportNotifierProvider,
      Provider<Analytics> analyticsProvider,
      Provider<SetlistRepository> songRepositoryProvider) {
    // Null providers are rejected here only when Java assertions are enabled.
    assert infraHelperProvider != null;
    this.infraHelperProvider = infraHelperProvider;
    assert exportStateProvider != null;
    this.exportStateProvider = exportStateProvider;
    assert exportNotifierProvider != null;
    this.exportNotifierProvider = exportNotifierProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert songRepositoryProvider != null;
    this.songRepositoryProvider = songRepositoryProvider;
  }

  public static MembersInjector<ExportDialogFragment> create(
      Provider<EventBusHelper> infraHelperProvider,
      Provider<ExportState> exportStateProvider,
      Provider<ExportController> exportNotifierProvider,
      Provider<Analytics> analyticsProvider,
      Provider<SetlistRepository> songRepositoryProvider) {
    return new ExportDialogFragmentMembersInjector(
        infraHelperProvider,
        exportStateProvider,
        exportNotifierProvider,
        analyticsProvider,
        songRepositoryProvider);
  }
}
