/*
 * Holds a playback queue as fixed fields and a list of items. Each item carries its URIs, display
 * text, duration, gain and peak values, and a TrackHash key. The queue answers size and getItem
 * straight from the list and reports a change when its two version numbers differ. Lookup and
 * navigation come from MediaQueue's default methods, which rely on each item's position matching
 * its list index.
 */
package net.ralvivik.riffcommon.playback;

import android.net.Uri;

import java.util.List;

import net.ralvivik.riffcommon.medialib.TrackHash;

public final class ConcreteMediaQueue implements MediaQueue {

    /**
     * Value holder for one queue entry; URI strings are parsed once in the constructor, and the
     * parsed Uri objects are returned afterwards.
     */
    public static final class ConcreteMediaQueueItem implements MediaQueueItem {

        private final String id;
        private final int position;
        private final Uri uri;
        private final Uri artUri;
        private final String title;
        private final String artist;
        private final int duration;
        private final float gain;
        private final float peak;
        private final TrackHash key;

        public ConcreteMediaQueueItem(String id,
                                      int position,
                                      String uriString,
                                      String artUriString,
                                      String title,
                                      String artist,
                                      int duration,
                                      float gain,
                                      float peak,
                                      TrackHash key) {

            this.id = id;
            this.position = position;
            // Uri.parse needs a non-null string, so both uriString and artUriString must be
            // present.
            this.uri = Uri.parse(uriString);
            this.artUri = Uri.parse(artUriString);
            this.title = title;
            this.artist = artist;
            this.duration = duration;
            this.gain = gain;
            this.peak = peak;
            this.key = key;
        }

        @Override
        public String getId() {
            return this.id;
        }

        @Override
        public int getPosition() {
            // Navigation in MediaQueue uses this value as a list index, so it must equal the
            // item's place in items.
            return position;
        }

        @Override
        public Uri getUri() {
            return this.uri;
        }

        @Override
        public Uri getArtUri() {
            return this.artUri;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getArtist() {
            return this.artist;
        }

        @Override
        public int getDuration() {
            return this.duration;
        }

        @Override
        public float getGain() {
            return gain;
        }

        @Override
        public float getPeak() {
            return peak;
        }

        @Override
        public TrackHash getKey() {
            return this.key;
        }
    }

    private final String uuid;
    private final String name;
    private final long version;
    private final long syncedVersion;
    private final String title;
    /**
     * Stored as passed in, so the queue sees any later change the caller makes to this list.
     */
    private final List<ConcreteMediaQueueItem> items;

    public ConcreteMediaQueue(
            String uuid,
            String name,
            long version,
            long syncedVersion,
            String title,
            List<ConcreteMediaQueueItem> items) {

        this.uuid = uuid;
        this.name = name;
        this.version = version;
        this.syncedVersion = syncedVersion;
        this.title = title;
        this.items = items;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean hasChanged() {
        // For example, version 7 with syncedVersion 6 reports true; equal values report false.
        return version != syncedVersion;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MediaQueueItem getItem(int position) {
        // Indexes the list directly, so a position outside 0..size()-1 throws from List.get.
        return items.get(position);
    }

    @Override
    public String toString() {
        return String.format("ConcreteMediaQueue(itemCount=%d, uuid=%s)",
                size(), uuid);
    }
}
