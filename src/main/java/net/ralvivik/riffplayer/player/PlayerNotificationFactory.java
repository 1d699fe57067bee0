/*
 * Dagger-style factory that builds a new PlayerNotification on each get() from the current values
 * of its context and Picasso providers. Instances come only from create(). The null checks are
 * Java asserts, so they apply only when assertions are enabled.
 */
package net.ralvivik.riffplayer.player;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlayerNotificationFactory implements Factory<PlayerNotification> {
  private final Provider<Context> contextProvider;

  private final Provider<Picasso> picassoProvider;

  private PlayerNotificationFactory(
      Provider<Context> contextProvider, Provider<Picasso> picassoProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public PlayerNotification get() {
    return new PlayerNotification(
        contextProvider.get(), picassoProvider.get());
  }

  public static Factory<PlayerNotification> create(
      Provider<Context> contextProvider, Provider<Picasso> picassoProvider) {
    return new PlayerNotificationFactory(contextProvider, picassoProvider);
  }
}
