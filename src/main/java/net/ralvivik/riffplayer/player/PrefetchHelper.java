/*
 * Schedules file-existence checks for queue tracks near the visible rows of a list.
 * prefetchVisible derives an index window from the layout manager and hands each track in it to
 * prefetchItem. prefetchItem passes the track's uuid, source and stored missing flag to
 * MediaStoreChecker.
 */
package net.ralvivik.riffplayer.player;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.Objects;

import net.ralvivik.riffplayer.data.queue.StoredQueue;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;

public final class PrefetchHelper {

    public static void prefetchVisible(int radius, MediaStoreChecker checker,
                                       LinearLayoutManager llm, StoredQueue queue) {
        final int firstVisiblePosition = llm.findFirstVisibleItemPosition();
        final int lastVisiblePosition = llm.findLastVisibleItemPosition();
        // NO_POSITION means there are no visible rows, so nothing is scheduled.
        if (firstVisiblePosition == RecyclerView.NO_POSITION 
                || lastVisiblePosition == RecyclerView.NO_POSITION) {
            return;
        }
        int before = 3;
        int after = 3;

        // Example: visible rows 10 to 15, radius 2, 100 tracks gives max(0, 10-2-3) = 5 and
        // min(15-2+3, 99) = 16, so tracks 5 through 16 are checked.
        final int firstPrefetchPosition = Math.max(0, firstVisiblePosition - radius - before);
        final int lastPrefetchPosition = Math.min(lastVisiblePosition - radius + after,
                queue.getInfo().getTrackCount() - 1);
        for (int i = firstPrefetchPosition; i <= lastPrefetchPosition; i++) {
            StoredQueueTrack track = queue.getTracks().get(i);
            // A null track stops the loop with a NullPointerException.
            prefetchItem(checker, Objects.requireNonNull(track));
        }
    }
    
    public static void prefetchItem(MediaStoreChecker checker, StoredQueueTrack track) {
        checker.scheduleCheck(track.getUuid(),
                track.getSource(),
                track.getMissingFields());
    }
}
