/*
 * Loops playback between the start and end bookmarks by polling the host's position on the main
 * thread every 10 ms. onPlaybackStateChanged rebuilds the loop window from the store's start and
 * end bookmarks. startPolling then posts this runnable only when the window has both ends and the
 * host state is 1. Each run stops itself once that condition fails; otherwise it seeks back to the
 * start whenever the position is within 500 of the end.
 */
package net.ralvivik.riffstudio.player;

import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

public final class LooperCallback implements Runnable {
    final BookmarkStore store;
    final PlayerControls2 playbackHost;
    private final Handler handler;
    TransitionProgress window;
    private boolean polling;

    /**
     * Helper to manage looping A and B bookmarks.
     */
    public LooperCallback(PlayerControls2 playbackHost, BookmarkStore store) {
        window = new TransitionProgress();
        this.playbackHost = playbackHost;
        this.store = store;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removes the current A and B bookmarks from the store and clears the loop window.
     */
    final void notifyBookmarks() {
        // Both removals pass true, so the store's listener receives ACTION_REMOVED for each
        // marker.
        final Bookmark a = window.startSegment;
        final Bookmark b = window.endSegment;
        if (a != null) {
            store.removeBookmark(a.id, true);
        }
        if (b != null) {
            store.removeBookmark(b.id, true);
        }
        window = new TransitionProgress();
    }

    /**
     * Reset looper to default state.
     */
    public final void reset() {
        window = new TransitionProgress();
    }

    /**
     * React to engine state changes.
     *
     * @param playbackState current playback state of the host; 0 resets the looper.
     */
    public final void onPlaybackStateChanged(int playbackState) {
        // State 0 clears the window. Any other state reads the markers that the store currently
        // holds.
        if (playbackState == 0) {
            reset();
        } else {
            final Bookmark a = store.startBookmark;
            final Bookmark b = store.endBookmark;
            if (a != null && b != null) {
                window = new TransitionProgress(a, b, playbackHost.getDuration());
            } else if (a != null) {
                window = new TransitionProgress(a, null, playbackHost.getDuration());
            } else {
                window = new TransitionProgress();
            }
        }

        startPolling(playbackHost.getPlaybackState());
    }

    public final void startPolling(int engineMode) {
        // The polling flag keeps a second call from starting a second chain of posted runs.
        if (!polling && shouldPoll(engineMode)) {
            polling = true;
            handler.postDelayed(this, 10);
            Timber.d("LooperCallback started");
        }
    }

    private boolean shouldPoll(int engineMode) {
        return window.hasStart()
                && window.hasEnd()
                && engineMode == 1;
    }

    @Override
    public final void run() {
        // The condition is checked again on every run, so pausing or clearing a loop end stops
        // polling on the next tick.
        if (polling && !shouldPoll(playbackHost.getPlaybackState())) {
            polling = false;
            handler.removeCallbacks(this);
            Timber.d("LooperCallback stopped");
            return;
        }

        long pos = playbackHost.getPosition();
        // The gap is absolute. For example, with the end at 30000, both 29600 and 30400 give a gap
        // of 400 and jump to the start.
        if (Math.abs(window.endSegment.position - pos) < 500L) {
            playbackHost.seekTo(window.startSegment.position);
        }

        // Reposting keeps the 10 ms cycle running until the check above stops it.
        handler.postDelayed(this, 10);
    }
}
