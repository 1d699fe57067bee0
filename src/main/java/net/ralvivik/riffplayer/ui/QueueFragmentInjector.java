/*
 * Dagger members injector for QueueFragment: injectMembers() fills the fragment's eventRegistry
 * and playerController fields with get() from the two providers given to create().
 */
package net.ralvivik.riffplayer.ui;

import net.ralvivik.riffplayer.player.MediaStoreChecker;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class QueueFragmentInjector implements dagger.MembersInjector {

    private final javax.inject.Provider<EventBusHelper> infraProvider;
    private final javax.inject.Provider<MediaStoreChecker> playerProvider;

    @Override
    public final void injectMembers(Object consumer) {
        // A null consumer passes the cast and is rejected by the explicit check below.
        QueueFragment queueFragment = (QueueFragment) consumer;

        if (queueFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call takes values through get(), so what the fragment receives depends on the
        // providers' scopes.
        queueFragment.eventRegistry = this.infraProvider.get();
        queueFragment.playerController = this.playerProvider.get();
    }

    private QueueFragmentInjector(javax.inject.Provider<EventBusHelper> infraProvider, javax.inject.Provider<MediaStoreChecker> playerProvider) {
        // These asserts run only with assertions enabled. Otherwise a null provider is accepted
        // and fails later, inside injectMembers().
        assert (infraProvider != null);
        this.infraProvider = infraProvider;
        assert (playerProvider != null);
        this.playerProvider = playerProvider;
    }

    public static dagger.MembersInjector<QueueFragment> create(javax.inject.Provider<EventBusHelper> eventRegistryProvider, javax.inject.Provider<MediaStoreChecker> playerControllerProvider) {
        return new QueueFragmentInjector(eventRegistryProvider, playerControllerProvider);
    }
}
