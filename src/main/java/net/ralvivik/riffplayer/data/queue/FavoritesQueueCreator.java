package net.ralvivik.riffplayer.data.queue;

import io.realm.Realm;

/**
 * Does no lookup before creating. Whether a favorites queue already exists under the fixed uuid is
 * left to whoever runs this transaction.
 */
public final class FavoritesQueueCreator implements Realm.Transaction {

    @Override
    public final void execute(Realm background) {
        // the favorites playlist is created with a fixed, well-known uuid,
        // so that it can be looked up from anywhere

        MediaQueues.createEmptyQueue(
                background,
                MediaQueues.FIXED_UUID_FAVORITES,
                MediaQueues.MEDIA_QUEUE_FAVORITES,
                "FIXED_PLAYLIST-FAVORITES",
                ""
        );
    }
}
