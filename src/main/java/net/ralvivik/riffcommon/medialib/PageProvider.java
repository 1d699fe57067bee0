/*
 * Source of pages by offset and count; an empty page marks its end.
 */
package net.ralvivik.riffcommon.medialib;

import java.util.List;

public interface PageProvider<T extends MediaItem> {
    List<T> load(int offset, int count);
}
