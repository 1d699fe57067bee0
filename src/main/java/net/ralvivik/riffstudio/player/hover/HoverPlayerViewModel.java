/*
 * The data-binding state for the overlay. It holds the playing flag and the Controls callbacks
 * that the layout's buttons invoke, and provides an image helper that loads vector resources
 * through VectorDrawableCompat on Lollipop or later.
 */
package net.ralvivik.riffstudio.player.hover;

import android.support.graphics.drawable.VectorDrawableCompat;
import android.widget.ImageView;

import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.shared.BuildChecks;

public final class HoverPlayerViewModel extends android.databinding.BaseObservable {

	public final Controls listener;

	/**
	 * A plain field, so whoever changes it must raise the property change themselves, as the
	 * service does.
	 */
	public boolean playing;

	public HoverPlayerViewModel(final Controls controls) {
		this.listener = controls;
	}

	public static void setCompatImageResource(ImageView image, int resource) {
		if (BuildChecks.isLollipopOrLater()) {
			// Resources come from the application instance rather than the ImageView's context.
			image.setImageDrawable(VectorDrawableCompat.create(RiffApplication.instance().getResources(), resource, null));
		} else {
			image.setImageResource(resource);
		}
	}

	/**
	 * Implemented by HoverPlayerService, which forwards each call to the bound player.
	 */
	public interface Controls {
		void onPlayPause();
		void onSeekBackward();
		void onSeekForward();
	}

}
