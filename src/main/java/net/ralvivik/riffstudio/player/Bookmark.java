/*
 * Immutable position marker with a kind, an id, a position in the track and a label. The static
 * methods build the three kinds, and fix the label to "A" for a start marker and "B" for an end
 * marker, so only labeled bookmarks carry a caller-chosen label.
 */
package net.ralvivik.riffstudio.player;

/**
 * An immutable object representing a position marker.
 */
public final class Bookmark {
    public final int type;
    public final String id;
    public final long position;
    public final String label;

    public static Bookmark ofLabeled(String id, long position, String label) {
        return new Bookmark(TYPE_LABELED, id, position, label);
    }

    public static Bookmark ofStart(String id, long position) {
        return new Bookmark(TYPE_START, id, position, "A");
    }

    public static Bookmark ofEnd(String id, long position) {
        return new Bookmark(TYPE_END, id, position, "B");
    }

    /**
     * Create a sentinel bookmark at the given position.
     */
    public static Bookmark ofPosition(long position) {
        // Every call uses the same fixed id and an empty label, so bookmarks made here differ only
        // in position and cannot be told apart by id.
        return new Bookmark(TYPE_LABELED, "c254ab0d-276b-492f-9b01-2b8db5c5641b", position, "");
    }

    /**
     * BookmarkStore uses the kind to choose which position index a bookmark goes into.
     */
    public static final int TYPE_LABELED = 0, TYPE_START = 3, TYPE_END = 4;

    Bookmark(int type, String id, long position, String label) {
        this.type = type;
        this.id = id;
        this.position = position;
        this.label = label;
    }
}
