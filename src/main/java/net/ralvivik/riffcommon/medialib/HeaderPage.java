package net.ralvivik.riffcommon.medialib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Puts one head item before the tail's items, shifting tail positions by one. The head appears
 * only when the tail has at least one item.
 */
public final class HeaderPage<T extends MediaItem> implements PageProvider<T> {

    private final T head;
    private final PageProvider<T> tail;

    public HeaderPage(T head, PageProvider<T> tail) {
        this.head = head;
        this.tail = tail;
    }

    @Override
    public List<T> load(int offset, int count) {
        if (count <= 0) {
            return Collections.emptyList();
        }
        if (offset == 0) {
            // requesting head page with tail items

            if (count == 1) {
                // requesting only the head page
                if (tail.load(0, 1).isEmpty()) {
                    // The tail is probed for one item so that an empty tail hides the head too.
                    return Collections.emptyList();
                }
                return Collections.singletonList(head);
            } else {
                // load the tail page
                List<T> tailPage = tail.load(0, count - 1);
                if (tailPage.isEmpty()) {
                    // empty -> nothing at all
                    return Collections.emptyList();
                } else {
                    // glue head and tail page together
                    List<T> page = new ArrayList<>(tailPage.size() + 1);
                    page.add(head);
                    page.addAll(tailPage);
                    return page;
                }
            }
        } else {
            // requesting only tail items
            return tail.load(offset -1, count);
        }
    }
}
