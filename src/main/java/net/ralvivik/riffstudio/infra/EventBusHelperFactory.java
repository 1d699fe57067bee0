/*
 * Dagger factory for EventBusHelper, kept as one shared instance returned by getSongViewType; each
 * get() still builds a new helper on the default bus.
 */
package net.ralvivik.riffstudio.infra;

import dagger.internal.Factory;

public final class EventBusHelperFactory implements Factory<EventBusHelper> {

  private static final EventBusHelperFactory INSTANCE = new EventBusHelperFactory();

  @Override
  public EventBusHelper get() {
    return new EventBusHelper();
  }

  public static Factory<EventBusHelper> getSongViewType() {
    return INSTANCE;
  }
}
