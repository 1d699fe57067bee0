/*
 * Dagger factory in which each get call pulls a Context and a Picasso from its providers and
 * builds a new MediaSessionController with them.
 */
package net.ralvivik.riffplayer.player;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaSessionControllerFactory implements Factory<MediaSessionController> {
  private final Provider<Context> contextProvider;

  private final Provider<Picasso> picassoProvider;

  private MediaSessionControllerFactory(
      Provider<Context> contextProvider, Provider<Picasso> picassoProvider) {
    // These asserts reject null providers only when the JVM runs with assertions enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public MediaSessionController get() {
    return new MediaSessionController(contextProvider.get(), picassoProvider.get());
  }

  /**
   * Only way to obtain the factory, since its constructor is private.
   */
  public static Factory<MediaSessionController> create(
      Provider<Context> contextProvider, Provider<Picasso> picassoProvider) {
    return new MediaSessionControllerFactory(contextProvider, picassoProvider);
  }
}
