/*
 * Callback that receives a tapped Bookmark and returns a boolean result.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform.overlay;

import net.ralvivik.riffstudio.player.Bookmark;

public interface BookmarkTapListener {
    boolean onBookmarkTapped(Bookmark bookmark);
}
