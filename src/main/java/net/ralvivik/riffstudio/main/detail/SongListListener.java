package net.ralvivik.riffstudio.main.detail;

import android.view.View;

import net.ralvivik.riffstudio.data.BasicSong;

public interface SongListListener {
    String getCurrentSongId();
    void onSongBound(BasicSong song);
    void onSongClick(BasicSong song);
    void onSongOpen(BasicSong song, View sharedView);
    void onDragBegin();
    void onItemMoved(int position, int newPosition);
    /**
     * onItemMoved fires on every step; onItemMoveFinished at most once per drag, with the origin
     * and final positions.
     */
    void onItemMoveFinished(int startPosition, int endPosition);
}
