/*
 * Value pair of size and duration. equals and hashCode use only those two fields, so equal
 * instances have equal hashes.
 */
package net.ralvivik.riffcommon.medialib;

public final class TrackHash {
    public final int size;
    public final int duration;

    public TrackHash(int size, int duration) {
        this.size = size;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "MediaLibTrackHash(size=" + size + ", duration=" + duration + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TrackHash)) {
            return false;
        }
        TrackHash other = (TrackHash) obj;
        return other.size == size && other.duration == duration;
    }

    @Override
    public int hashCode() {
        // Example: size 2 and duration 3 hash to 31 * 2 + 3 = 65.
        return 31 * size + duration;
    }
}
