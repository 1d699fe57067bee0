package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
  * Present a lazily loaded list of MediaItems.
  * Underlying Cursor is <b>not</b> managed automatically and must be closed manually
  * (whenever the list is no longer needed)
  * - use {@link #close()} for that
  *
  * Without the required permission no cursor is opened and all results are empty.
  */
public abstract class CursorBackedList<T extends MediaItem> implements PageProvider {

    private Cursor cursor;
    private CursorMapper<T> mapper;
    /**
     * -1 means the count has not been computed yet.
     */
    private int cachedCount = -1;
    /**
     * Stays true after close(), so a closed list is never reopened and returns empty results from
     * then on.
     */
    private boolean loaded;

    protected CursorBackedList() { }

    /**
     * Returns 0 when no cursor was opened. The first result is cached until the list is reloaded.
     */
    public final int getCount() {
        ensureLoaded();
        if (cachedCount == -1) {
            cachedCount = cursor != null && mapper != null ? cursor.getCount() : 0;
        }
        return cachedCount;
    }

    @Override
    public final List<T> load(int startPosition, int length) {
        ensureLoaded();
        // A start position outside the cursor's rows gives an empty list.
        if (cursor == null || mapper == null || !cursor.moveToPosition(startPosition)) {
            return Collections.emptyList();
        }
        // Reads at most length rows, stopping early at the end of the cursor.
        List<T> result = new ArrayList<>(Math.min(length, getCount()));
        int i = 0;
        do {
            T t = mapper.read();
            result.add(t);
            i++;
        } while (i < length && cursor.moveToNext());
        return result;
    }

    /**
     * Fetch all Items, starting from the first row of the Cursor.
     */
    public final List<T> getAll() {
        ensureLoaded();
        if (cursor == null || mapper == null || !cursor.moveToPosition(0)) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>(getCount());
        do {
            T t = mapper.read();
            result.add(t);
        } while (cursor.moveToNext());
        return result;
    }

    /**
     * Releases the cursor and mapper; calling it again does nothing.
     */
    public final void close() {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
            mapper = null;
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            Cursor cursor = openCursor();
            this.cursor = cursor;
            this.mapper = cursor != null ? createMapper(cursor) : null;
            loaded = true;
            cachedCount = -1;
        }
    }

    /**
     * Without storage permission no query runs, so every result is empty.
     */
    private Cursor openCursor() {
        if (!net.ralvivik.riffplayer.util.Permissions.hasStoragePermission()) {
            return null;
        }
        return queryCursor();
    }

    protected abstract Cursor queryCursor();

    protected abstract CursorMapper<T> createMapper(Cursor cursor);
}
