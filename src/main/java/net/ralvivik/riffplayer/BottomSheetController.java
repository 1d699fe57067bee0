package net.ralvivik.riffplayer;

import android.support.design.widget.BottomSheetBehavior;

/**
 * Pass removeCallback the same instance that was given to addCallback.
 */
public interface BottomSheetController {
	void show();
	void hide();
	int getState();
	void addCallback(BottomSheetBehavior.a_2 callback);
	void removeCallback(BottomSheetBehavior.a_2 callback);
}
