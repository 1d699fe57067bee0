/*
 * Fills EqualizerFragment's two injected fields, calling get() on each provider at every
 * injectMembers call. Instances are made only through create, since the constructor is private.
 */
package net.ralvivik.riffplayer;

import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffstudio.infra.EventBusHelper;

@SuppressWarnings({"WeakerAccess", "RedundantTypeArguments"})
public final class EqualizerFragmentMembersInjector implements dagger.MembersInjector<EqualizerFragment> {
  private final javax.inject.Provider<EventBusHelper> infraProvider;
  private final javax.inject.Provider<EqualizerManager> equalizerModelProvider;

  @Override
  public void injectMembers(EqualizerFragment instance) {
    // A null target fails here, before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.infraHelper = infraProvider.get();
    instance.equalizerModel = equalizerModelProvider.get();
  }

  private EqualizerFragmentMembersInjector(
      javax.inject.Provider<EventBusHelper> infraProvider,
      javax.inject.Provider<EqualizerManager> equalizerModelProvider) {

    // These checks run only when assertions are enabled.
    assert infraProvider != null;
    this.infraProvider = infraProvider;
    assert equalizerModelProvider != null;
    this.equalizerModelProvider = equalizerModelProvider;
  }

  public static dagger.MembersInjector<EqualizerFragment> create(
      javax.inject.Provider<EventBusHelper> infraProvider,
      javax.inject.Provider<EqualizerManager> equalizerModelProvider) {
    return new EqualizerFragmentMembersInjector(
        infraProvider, equalizerModelProvider);
  }
}
