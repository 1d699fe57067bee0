/*
 * Keeps bookmarks indexed by id and by position, with labeled bookmarks in one position map and
 * start and end markers in another. addBookmark replaces any entry with the same id, updates the
 * matching position map and the start and end references, and then notifies the listener;
 * removeBookmark undoes this. nextAfter and previousBefore search the map chosen by the interface
 * mode in the preferences, and fall back to sentinel bookmarks at either end. Each position map
 * holds one bookmark per position, so when the indexed one is removed, another bookmark at that
 * position is put back.
 */
package net.ralvivik.riffstudio.player;

import android.content.Context;
import android.util.ArrayMap;

import net.ralvivik.riffstudio.AppPreferences;

import java.util.Map;
import java.util.TreeMap;

public final class BookmarkStore {
    final Context context;
    final AppPreferences playbackSource;
    final ArrayMap<String, Bookmark> byId = new ArrayMap<>();
    final TreeMap<Long, Bookmark> markersByPosition = new TreeMap<>();
    final TreeMap<Long, Bookmark> plainByPosition = new TreeMap<>();
    private final Bookmark headSentinel = new Bookmark(Bookmark.TYPE_LABELED,
            "0bf74a95-81b1-4924-82cb-4a9303e80454", 0, "");
    Bookmark tailSentinel;

    /**
     * Holds the current playback positions that are used in A-B looping and other features.
     */
    public BookmarkStore(Context context, AppPreferences playbackSource) {
        this.context = context;
        this.playbackSource = playbackSource;
        tailSentinel = Bookmark.ofPosition(Integer.MAX_VALUE);
    }

    /**
     * Rebuilds the bookmark at newPosition with the same id, kind and label, and re-adds it.
     * Because addBookmark removes the old entry first, the listener sees ACTION_UPDATED. An
     * unknown id returns null.
     */
    public final Bookmark moveBookmark(String id, long newPosition) {
        final Bookmark bookmark = byId.get(id);
        if (bookmark == null || bookmark.type == 1 || bookmark.type == 2) {
            return null;
        }

        Bookmark newBookmark;
        if (bookmark.type == Bookmark.TYPE_LABELED) {
            newBookmark = Bookmark.ofLabeled(id, newPosition, bookmark.label);
        } else if (bookmark.type == Bookmark.TYPE_START) {
            newBookmark = Bookmark.ofStart(id, newPosition);
        } else if (bookmark.type == Bookmark.TYPE_END) {
            newBookmark = Bookmark.ofEnd(id, newPosition);
        } else {
            throw new IllegalStateException("invalid bookmark type");
        }

        addBookmark(newBookmark);
        return newBookmark;
    }

    final void addBookmark(Bookmark bookmark) {
        // Removing first clears the old position entry. Passing false keeps that removal silent,
        // so the listener gets only one ADDED or UPDATED notice.
        final boolean exists = removeBookmark(bookmark.id, false);

        byId.put(bookmark.id, bookmark);
        if (bookmark.type == Bookmark.TYPE_LABELED) {
            // TreeMap.put overwrites a bookmark already at the same position. That bookmark stays
            // in byId, and removeIndexed can restore it later.
            plainByPosition.put(bookmark.position, bookmark);
        } else if (bookmark.type == 1) {
            throw new IllegalStateException("boundary bookmarks are not added to our collections");
        } else {
            markersByPosition.put(bookmark.position, bookmark);

            if (bookmark.type == Bookmark.TYPE_START) {
                // startBookmark and endBookmark hold the latest added start and end markers, which
                // LooperCallback reads to build its loop window.
                startBookmark = bookmark;
            } else if (bookmark.type == Bookmark.TYPE_END) {
                endBookmark = bookmark;
            }
        }

        notifyListener(bookmark, exists
                ? BookmarkListener.ACTION_UPDATED
                : BookmarkListener.ACTION_ADDED);
    }

    /**
     * Returns whether the id was present. With updateStorage false the removal sends no notice, as
     * addBookmark needs.
     */
    final boolean removeBookmark(String id, boolean updateStorage) {
        Bookmark existingBookmark = byId.get(id);
        if (existingBookmark != null) {
            byId.remove(id);
            if (existingBookmark.type == Bookmark.TYPE_LABELED) {
                removeIndexed(plainByPosition, existingBookmark, true);
            } else if (existingBookmark.type == 1) {
                throw new IllegalStateException("boundary bookmarks are not added to our collections");
            } else {
                removeIndexed(markersByPosition, existingBookmark, false);

                if (existingBookmark.type == Bookmark.TYPE_START) {
                    startBookmark = null;
                } else if (existingBookmark.type == Bookmark.TYPE_END) {
                    endBookmark = null;
                }
            }

            if (updateStorage) {
                notifyListener(existingBookmark, BookmarkListener.ACTION_REMOVED);
            }
            return true;
        }
        return false;
    }

    private void removeIndexed(TreeMap<Long, Bookmark> map, Bookmark removed, boolean labeled) {
        // The comparison is by identity. If another bookmark has overwritten this position, the
        // index is left as it is.
        if (map.get(removed.position) != removed) {
            return;
        }
        map.remove(removed.position);
        // byId no longer holds the removed bookmark, so this finds another one of the same group
        // at that position. For example, with two labeled bookmarks at 5000, removing the indexed
        // one puts the other into the map.
        for (Bookmark other : byId.values()) {
            if (other.position == removed.position
                    && (other.type == Bookmark.TYPE_LABELED) == labeled) {
                map.put(other.position, other);
                return;
            }
        }
    }

    public final Bookmark findById(String id) {
        return byId.get(id);
    }

    public final Bookmark nextAfter(long position) {
        // higherEntry is strictly greater, so a bookmark exactly at position is skipped. When
        // nothing follows, the tail sentinel at Integer.MAX_VALUE is returned.
        Map.Entry<Long, Bookmark> bookmark = activeMap().higherEntry(position);
        return bookmark != null ? bookmark.getValue() : tailSentinel;
    }

    public final Bookmark previousBefore(long position) {
        Map.Entry<Long, Bookmark> bookmark = activeMap().lowerEntry(position);
        // lowerEntry is strictly smaller. When nothing precedes, the head sentinel at 0 is
        // returned.
        return bookmark != null ? bookmark.getValue() : headSentinel;
    }

    private TreeMap<Long, Bookmark> activeMap() {
        // Interface mode 0 navigates labeled bookmarks; any other mode navigates start and end
        // markers.
        return playbackSource.getInterfaceMode() == 0
                ? plainByPosition
                : markersByPosition;
    }

    public interface BookmarkListener {
        int ACTION_ADDED = 0;
        int ACTION_UPDATED = 1;
        int ACTION_REMOVED = 2;

        void onBookmarkChanged(Bookmark bookmark, int type);
    }

    BookmarkListener listener;
    Bookmark startBookmark;
    Bookmark endBookmark;

    final void notifyListener(Bookmark bookmark, int action) {
        // With no listener set, the notice is dropped.
        if (listener != null) {
            listener.onBookmarkChanged(bookmark, action);
        }
    }
}
