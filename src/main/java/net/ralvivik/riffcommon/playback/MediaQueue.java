/*
 * Read interface for a playback queue and its items, with default helpers built on size and
 * getItem. The helpers give linear lookups by id or TrackHash, and neighbour navigation that
 * treats an item's position as its list index.
 */
package net.ralvivik.riffcommon.playback;

import android.net.Uri;

import net.ralvivik.riffcommon.medialib.TrackHash;

public interface MediaQueue {

    public interface MediaQueueItem {

        String getId();

        int getPosition();

        Uri getUri();

        Uri getArtUri();

        String getTitle();

        String getArtist();

        int getDuration();

        float getGain();

        float getPeak();

        TrackHash getKey();
    }

    String getUuid();

    boolean hasChanged();

    String getTitle();

    int size();

    MediaQueueItem getItem(int position);

    default MediaQueueItem findItem(String id) {
        for (int i = 0, size = this.size();
             i < size;
             ++i) {

            MediaQueueItem item = getItem(i);
            // id must be non-null, since equals is called on it; when ids repeat, the first
            // matching item wins.
            if (id.equals(item.getId())) {
                return item;
            }
        }

        return null;
    }

    default int indexOf(String id) {
        MediaQueueItem item = findItem(id);
        // Returns the found item's stored position, not the loop index, and -1 when no item
        // matches.
        return (item != null) ? item.getPosition() : -1;
    }

    default MediaQueueItem next(MediaQueueItem item) {
        int position = item.getPosition();

        // With size 3, position 1 gives item 2 and position 2, the last, gives null; negative or
        // out-of-range positions also give null.
        if (position < 0 || position >= (size() - 1)) {
            return null;
        }

        return getItem(position + 1);
    }

    default MediaQueueItem previous(MediaQueueItem item) {
        int position = item.getPosition();

        // Position 0 has no previous item, so it and out-of-range positions give null.
        if (position <= 0 || position >= size()) {
            return null;
        }

        return getItem(position - 1);
    }

    default String findIdByTrackHash(TrackHash key) {

        for (int i = 0, size = size();
             i < size;
             ++i) {

            final MediaQueueItem item = getItem(i);
            if (key.equals(item.getKey())) {
                return item.getId();
            }
        }

        return null;
    }
}
