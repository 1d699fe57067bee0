package net.ralvivik.riffplayer;

import android.view.View;

/**
 * Actions called from the now playing views. NowPlayingFragment ignores most of them while no
 * player is bound.
 */
public interface NowPlayingControls {
    void finishActionMode();
    void startActionMode();
    void getSelectableAdapter();
    void onNextTrack();
    void onStopPlayback();
    void onSeekForward();
    void onSeekBackward();
    void onShuffleClicked();
    void onRepeatClicked();
    void onFavoriteClicked();
    void onMediaQueueClicked();
    void onOverflowClicked(View anchorView);
    void onPanelClicked(View view);
}
