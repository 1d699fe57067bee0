/*
 * Declares the no-argument commands a player screen can trigger: sheet, playback, seeking, pages,
 * repeat, zoom, interface mode, A-B and bookmark loops, and bookmark navigation and editing.
 * PlayerViewModel keeps one implementation in its public actions field.
 */
package net.ralvivik.riffstudio.main.player;

public interface PlayerActions {
    void toggleSheet();
    void expandSheet();
    void togglePlayPause();
    void showPitchDialog();
    void showSpeedDialog();
    void toggleHoverPlayer();

    void showPreviousPage();
    void showNextPage();
    void cycleRepeatMode();
    void toggleInterfaceMode();
    void cycleZoomLevel();

    void playPause();
    void seekBackward();

    void seekForward();
    void quickJump();
    void toggleAbLoop();

    void toggleBookmarkLoop();
    void addBookmark();
    void jumpToImmediatelyPreviousBookmark();
    void jumpToPreviousBookmark();
    void jumpToNextBookmark();
    void moveBookmarkBackward();
    void moveBookmarkForward();
    void deleteEditedBookmark();
    void seekToEditedBookmark();
    void finishBookmarkEditing();
    void renameEditedBookmark();
}
