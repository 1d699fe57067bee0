/*
 * Dagger members injector that sets a PlaybackAdjustFragment's eventBus field, calling its
 * EventBusHelper provider's get on every injection. It is built only through create. injectMembers
 * casts its Object argument to PlaybackAdjustFragment, so any other type fails with
 * ClassCastException, and a null argument throws NullPointerException.
 */
package net.ralvivik.riffplayer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class InfraMembersInjector implements MembersInjector {
    private final Provider<EventBusHelper> eventBusProvider;

    @Override
    public void injectMembers(Object obj) {
        PlaybackAdjustFragment playbackAdjustFragment = (PlaybackAdjustFragment) obj;
        if (playbackAdjustFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        playbackAdjustFragment.eventBus = this.eventBusProvider.get();
    }

    private InfraMembersInjector(Provider<EventBusHelper> eventBusProvider) {
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static MembersInjector<PlaybackAdjustFragment> create(Provider<EventBusHelper> eventBusProvider) {
        return new InfraMembersInjector(eventBusProvider);
    }
}
