/*
 * Contract between the player and its callers: state codes, shuffle and repeat settings, transport
 * and seek commands, bookmark and loop operations, and read-outs of position, pitch, speed and the
 * current queue. Two nested interfaces run the other way. PlaybackListener reports state changes,
 * completion and bookmark actions to whoever hosts the player. PlaylistSource supplies a queue
 * through a callback and bookmarks as a direct return value.
 */
package net.ralvivik.riffstudio.player;

import java.util.List;

import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;

public interface PlayerControls2 {

    //-------------//
    // State data
    //-------------//

    int STATE_STOPPED = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;

    /**
     * Playing and paused both count as active; stopped (0) and any code outside the three return
     * false, so 2 gives true and 5 gives false.
     */
    static boolean isPlaybackActive(int state) {
        return state == STATE_PLAYING || state == STATE_PAUSED;
    }

    //-------------//
    // Shuffle
    //-------------//

    boolean isShuffleEnabled();

    void setShuffleEnabled(boolean enabled);

    int getPlaybackState();

    //-------------//
    // Repeat
    //-------------//

    int getRepeatMode();

    void setRepeatMode(int mode);

    //-------------//
    // Controls
    //-------------//

    void loadPlaylist(String playlistUuid, boolean startPlaying);

    void loadItem(String playlistUuid, String itemUuid, boolean startPlaying);

    void seekToBookmark(String playlistUuid);

    void renameBookmark(String playlistUuid, String itemUuid);

    void nudgeBookmark(String uuid2, boolean putAfterPlaying);

    void removeBookmark(String uuid2);

    void seekToFraction(float volume);

    float getProgress();

    void play();

    void skipNext();

    void seekBackward();

    void resume();

    void pause();

    void seekForward();

    void stop();

    void skipToPrevious();

    void skipToNext();

    void seekTo(long millis);

    long getPosition();

    long getDuration();

    void toggleAbLoop();

    void toggleBookmarkLoop();

    float getPitchSemitones();

    void refreshLoop();

    void addBookmark();

    void jumpToNextBookmark();

    void jumpToImmediatelyPreviousBookmark();

    void jumpToLoopStartOrMarker();

    int getSpeedPercent();

    TransitionProgress getLoopWindow();

    MediaQueue getCurrentPlaylist();

    MediaQueueItem getCurrentItem();

    void jumpToPreviousBookmark();

    List<Bookmark> getBookmarks();

    /**
     * In PlayerService2, buttonAction 0 saves, 1 updates and 2 removes the stored copy of the
     * bookmark.
     */
    interface PlaybackListener {
        void onPlaybackStatusChanged(int state);

        void onPlaybackCompleted();

        void onBookmarkAction(Bookmark bookmark, int buttonAction);
    }

    interface PlaylistSource {

        /**
         * The queue comes back through the callback rather than as a return value, so it can be
         * delivered after this call returns; fetchBookmarks instead returns its list directly.
         */
        void fetchMediaQueue(String playlistUuid, MediaQueueCallback callback);

        List<Bookmark> fetchBookmarks(String playlistUuid);

        interface MediaQueueCallback {
            void onMediaQueueFetched(MediaQueue mediaQueue);
        }
    }
}
