package net.ralvivik.riffplayer;

import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffstudio.infra.EventBusHelper;

@SuppressWarnings({"WeakerAccess", "RedundantTypeArguments"})
public final class EqualizerFragmentMembersInjector implements a.a_2<EqualizerFragment> {
  private final javax.a.a_2<EventBusHelper> infraProvider;
  private final javax.a.a_2<EqualizerManager> equalizerModelProvider;

  @Override
  public void a(EqualizerFragment instance) {
    // A null instance is rejected outright instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.infraHelper = infraProvider.a();
    instance.equalizerModel = equalizerModelProvider.a();
  }

  private EqualizerFragmentMembersInjector(
      javax.a.a_2<EventBusHelper> infraProvider,
      javax.a.a_2<EqualizerManager> equalizerModelProvider) {

    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // at injection.
    assert infraProvider != null;
    this.infraProvider = infraProvider;
    assert equalizerModelProvider != null;
    this.equalizerModelProvider = equalizerModelProvider;
  }

  public static a.a_2<EqualizerFragment> create(
      javax.a.a_2<EventBusHelper> infraProvider,
      javax.a.a_2<EqualizerManager> equalizerModelProvider) {
    return new EqualizerFragmentMembersInjector(
        infraProvider, equalizerModelProvider);
  }
}
