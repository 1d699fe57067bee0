package net.ralvivik.riffplayer.ui;

import net.ralvivik.riffplayer.player.MediaStoreChecker;
import net.ralvivik.riffstudio.infra.EventBusHelper;

/**
 * Sets the two injected fields of QueueFragment, taking a fresh value from each provider on every
 * injection.
 */
public final class QueueFragmentInjector implements a.a_2 {

    private final javax.a.a_2<EventBusHelper> infraProvider;
    private final javax.a.a_2<MediaStoreChecker> playerProvider;

    @Override
    public final void a(Object consumer) {
        QueueFragment queueFragment = (QueueFragment) consumer;

        if (queueFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        queueFragment.eventRegistry = this.infraProvider.a();
        queueFragment.playerController = this.playerProvider.a();
    }

    private QueueFragmentInjector(javax.a.a_2<EventBusHelper> infraProvider, javax.a.a_2<MediaStoreChecker> playerProvider) {
        // These asserts run only with assertions enabled. Otherwise a null provider is accepted
        // and fails later, inside a().
        assert (infraProvider != null);
        this.infraProvider = infraProvider;
        assert (playerProvider != null);
        this.playerProvider = playerProvider;
    }

    public static a.a_2<QueueFragment> create(javax.a.a_2<EventBusHelper> eventRegistryProvider, javax.a.a_2<MediaStoreChecker> playerControllerProvider) {
        return new QueueFragmentInjector(eventRegistryProvider, playerControllerProvider);
    }
}
