/*
 * Snapshot of the player, held in final fields: a state code plus the current queue and item,
 * either of which may be null. The two getters return the queue UUID or the item id, or null when
 * that part is absent, so callers need no null checks of their own.
 */
package net.ralvivik.riffstudio.player;

import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;

public final class PlaybackState {

    public final int type;
    public final MediaQueue playlist;
    public final MediaQueueItem item;

    public PlaybackState(int state, MediaQueue currentPlaylist, MediaQueueItem currentItem) {
        type = state;
        playlist = currentPlaylist;
        item = currentItem;
    }

    public final String getPlaylistUuid() {
        return playlist != null ? playlist.getUuid() : null;
    }

    public final String getItemUuid() {
        return item != null ? item.getId() : null;
    }
}
