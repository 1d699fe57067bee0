/*
 * Sets WhatsNewDialog's appComponent to an AppPreferences from the injected provider on each
 * injectMembers call, rejecting a null dialog with a NullPointerException. Only create constructs
 * it, and the constructor's assert checks the provider only when assertions are enabled.
 */
package net.ralvivik.riffstudio.whatsnew;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.ralvivik.riffstudio.AppPreferences;

public final class WhatsNewDialogInjector implements MembersInjector<WhatsNewDialog> {
  private final Provider<AppPreferences> appComponentProvider;

  private WhatsNewDialogInjector(Provider<AppPreferences> appComponentProvider) {
    assert appComponentProvider != null;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public void injectMembers(WhatsNewDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appComponent = appComponentProvider.get();
  }

  public static MembersInjector<WhatsNewDialog> create(Provider<AppPreferences> appComponentProvider) {
    return new WhatsNewDialogInjector(appComponentProvider);
  }
}
