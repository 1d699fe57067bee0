/*
 * Collapses or expands a bottom sheet, reads its state, and adds or removes BottomSheetBehavior
 * callbacks.
 */
package net.ralvivik.riffplayer;

import android.support.design.widget.BottomSheetBehavior;

public interface BottomSheetController {
	void collapse();
	void expand();
	int getState();
	void addCallback(BottomSheetBehavior.BottomSheetCallback callback);
	void removeCallback(BottomSheetBehavior.BottomSheetCallback callback);
}
