package net.ralvivik.riffstudio.main.player;

/**
 * Callbacks for player controls, all taking no arguments. Any state an action needs must come from
 * the implementer. PlayerViewModel exposes one instance to bindings.
 */
public interface PlayerActions {
    void skipBack();
    void skipForward();
    void togglePlayPause();
    void stop();
    void nextItem();
    void previousItem();

    void showEqualizer();
    void showSleepTimer();
    void showPlaylist();
    void showSpeedDialog();
    void showVolumeDialog();

    void toggleShuffle();
    void toggleRepeat();

    void addBookmark();
    void editBookmark();
    void deleteBookmark();

    void showBookmarks();
    void showQueue();
    void clearQueue();
    void shareItem();
    void showDetails();
    void seekToStart();
    void seekToEnd();
    void showLyrics();
    void showArtwork();
    void showTags();
    void closePlayer();
}
