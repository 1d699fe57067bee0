/*
 * Declares the click and gesture callbacks of the now-playing sheet, including two that receive
 * the tapped view. NowPlayingFragment implements every one of them.
 */
package net.ralvivik.riffplayer;

import android.view.View;

public interface NowPlayingControls {
    void onCollapseClicked();
    void onExpandClicked();
    void onPlayPauseClicked();
    void onNextTrack();
    void onSeekForwardClicked();
    void onSeekBackwardClicked();
    void onPreviousTrack();
    void onShuffleClicked();
    void onRepeatClicked();
    void onFavoriteClicked();
    void onMediaQueueClicked();
    void onOverflowClicked(View anchorView);
    void onPanelClicked(View view);
}
