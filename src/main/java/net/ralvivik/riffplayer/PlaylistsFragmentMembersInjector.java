/*
 * Fills PlaylistsFragment's eventBus field from a Provider of EventBusHelper, calling get on every
 * injection. create is the only way to build one, and a null fragment causes a
 * NullPointerException.
 */
package net.ralvivik.riffplayer;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class PlaylistsFragmentMembersInjector implements MembersInjector<PlaylistsFragment> {
    private final Provider<EventBusHelper> infraProvider;

    @Override
    public final void injectMembers(PlaylistsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // eventBus has package access, so the injector sets it directly.
            instance.eventBus = infraProvider.get();
        }
    }

    private PlaylistsFragmentMembersInjector(Provider<EventBusHelper> infraProvider) {
        assert infraProvider != null;
        this.infraProvider = infraProvider;
    }

    public static MembersInjector<PlaylistsFragment> create(Provider<EventBusHelper> infraProvider) {
        return new PlaylistsFragmentMembersInjector(infraProvider);
    }
}
