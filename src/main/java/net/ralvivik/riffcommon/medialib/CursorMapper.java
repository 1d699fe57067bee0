/*
 * Base for turning the current row of a cursor into a MediaItem. The constructor looks up the
 * column indices once, and mapRow reuses them through getColumnIndex.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.util.ArrayMap;

public abstract class CursorMapper<T extends MediaItem> {

    private final Cursor cursor;
    private final ArrayMap<String, Integer> columnIndices;

    public CursorMapper(@NonNull Cursor cursor, @NonNull String[] columnNames) {
        this.cursor = cursor;
        this.columnIndices = new ArrayMap<>(columnNames.length);
        for (String colName : columnNames) {
            // A column the cursor lacks is stored as -1 rather than rejected.
            columnIndices.put(colName, cursor.getColumnIndex(colName));
        }
    }

    public final T read() {
        return mapRow(cursor);
    }

    protected abstract T mapRow(Cursor c);

    protected final int getColumnIndex(@NonNull String column) {
        Integer index = columnIndices.get(column);
        // Only names passed to the constructor are known here.
        if (index == null) {
            throw new IllegalStateException("invalid column name");
        }
        return index;
    }

}
