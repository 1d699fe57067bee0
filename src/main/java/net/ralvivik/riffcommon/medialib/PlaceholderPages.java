/*
 * Page provider holding a single fixed item at offset 0, used to place one marker entry into a
 * concatenated list.
 */
package net.ralvivik.riffcommon.medialib;

import java.util.Collections;
import java.util.List;

public final class PlaceholderPages<T extends MediaItem> implements PageProvider<T> {

    /**
     * Anonymous MediaItem instances told apart by their ids 0, 1 and 2.
     */
    public static final MediaItem MARKER_ZERO = new MediaItem(0) {};
    public static final MediaItem MARKER_ONE = new MediaItem(1) {};
    public static final MediaItem MARKER_TWO = new MediaItem(2) {};


    private final T item;

    public static PlaceholderPages<MediaItem> ofMarkerOne() {
        return new PlaceholderPages<>(MARKER_ONE);
    }

    public static PlaceholderPages<MediaItem> ofMarkerTwo() {
        return new PlaceholderPages<>(MARKER_TWO);
    }

    private PlaceholderPages(T item) {
        this.item = item;
    }

    @Override
    public final List<T> load(int offset, int count) {
        // Any later offset, or a zero count, returns empty, which ConcatPageSource reads as the
        // end of this page.
        if (offset == 0 && count > 0) {
            return Collections.singletonList(item);
        }
        return Collections.emptyList();
    }
}
