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
     * PAUSED counts as active because an item stays loaded; only STOPPED is inactive.
     */
    static boolean isPlaybackActive(int state) {
        return state == STATE_PLAYING || state == STATE_PAUSED;
    }

    //-------------//
    // Shuffle
    //-------------//

    boolean isShuffleEnabled();

    void setShuffleEnabled(boolean enabled);

    int getShuffleMode();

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

    void playPlaylist(String playlistUuid);

    void playItem(String playlistUuid, String itemUuid);

    void addToQueue(String uuid2, boolean putAfterPlaying);

    void removeFromQueue(String uuid2);

    void setVolume(float volume);

    float getVolume();

    void play();

    void skipNext();

    void skipPrevious();

    void resume();

    void pause();

    void togglePlayPause();

    void stop();

    void shuffleQueue();

    void clearQueue();

    void seekTo(long millis);

    long getPosition();

    long getDuration();

    void rewind();

    void fastForward();

    float getSpeed();

    void seekBack();

    void stopSeeking();

    void mute();

    void unmute();

    void releaseSession();

    int getState();

    TransitionProgress getPlaybackSession();

    MediaQueue getCurrentPlaylist();

    MediaQueueItem getCurrentItem();

    void clearBookmarks();

    List<Bookmark> getBookmarks();

    /**
     * PlayerService2 reads buttonAction as 0 save, 1 update, 2 remove.
     */
    interface PlaybackListener {
        void onPlaybackStatusChanged(int state);

        void onPlaybackCompleted();

        void onBookmarkAction(Bookmark bookmark, int buttonAction);
    }

    /**
     * The queue arrives asynchronously through the callback, while bookmarks are returned
     * synchronously.
     */
    interface PlaylistSource {

        void fetchMediaQueue(String playlistUuid, MediaQueueCallback callback);

        /**
         * PlayerService2 uses this argument as a song UUID for its lookup.
         */
        List<Bookmark> fetchBookmarks(String playlistUuid);

        interface MediaQueueCallback {
            void onMediaQueueFetched(MediaQueue mediaQueue);
        }
    }
}
