/*
 * Observable state for the playback controls: playback state, favorite, shuffle and repeat mode.
 * Each has a setter that fires a data binding change, and static helpers describe and apply tinted
 * white control icons.
 */
package net.ralvivik.riffplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import java.util.Objects;

import net.ralvivik.riffplayer.ui.IntPair;
import net.ralvivik.riffstudio.infra.LifecycleBase;

public final class PlaybackControlsState extends LifecycleBase {
  /**
   * These fields are public, so writing them directly skips the change notification that only the
   * setters send.
   */
  public int playbackState;

	public boolean favorite;

	// The numbers passed to notifyPropertyChanged are data binding property ids
  public void setPlaybackState(int value) {
  	// The early return suppresses notifications when the playback state is unchanged; the other setters
  	// always notify.
  	if (this.playbackState == value) return;
  	this.playbackState = value;
  	// Both ids fire on every playback state change, so each binding property tied to it refreshes.
  	notifyPropertyChanged(35);
  	notifyPropertyChanged(47);
  }

	public boolean shuffleEnabled;

	public int repeatMode;

	public void setFavorite(boolean value) {
		this.favorite = value;
		notifyPropertyChanged(23);
	}

	public void setRepeatMode(int value) {
		this.repeatMode = value;
		notifyPropertyChanged(34);
	}

	public void setShuffleEnabled(boolean value) {
		this.shuffleEnabled = value;
		notifyPropertyChanged(44);
	}

	public static IntPair seekBackwardIcon() {
		return createIcon(R.drawable.ic_rp_seek_backwards, R.color.white);
	}

	public static IntPair seekForwardIcon() {
		return createIcon(R.drawable.ic_rp_seek_forwards, R.color.white);
	}

	public static IntPair skipPreviousIcon() {
		return createIcon(R.drawable.ic_rp_skip_previous, R.color.white);
	}

	public static IntPair skipNextIcon() {
		return createIcon(R.drawable.ic_rp_skip_next, R.color.white);
	}

	/**
	 * first holds the drawable resource id and second the color resource id, and bindIcon reads
	 * them in that order.
	 */
	public static IntPair createIcon(int drawable, int colorId) {
		return new IntPair(drawable, colorId);
	}

	public static void bindIcon(ImageButton button, IntPair iconResource) {
		Context context = button.getContext();
		final int iconId = iconResource.first;
		final int colorId = iconResource.second;
		// requireNonNull throws if the drawable resource cannot be loaded.
		Drawable icon = android.support.v4.graphics.drawable.DrawableCompat.wrap(
				Objects.requireNonNull(android.support.v4.content.ContextCompat.getDrawable(context, iconId)));
		// mutate() gives this drawable its own state, so the tint does not change other drawables
		// loaded from the same resource.
		android.support.v4.graphics.drawable.DrawableCompat.setTint(icon.mutate(), android.support.v4.content.ContextCompat.getColor(context, colorId));
		button.setImageDrawable(icon);
	}
}
