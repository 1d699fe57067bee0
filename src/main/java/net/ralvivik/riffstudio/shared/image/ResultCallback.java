package net.ralvivik.riffstudio.shared.image;

import com.squareup.picasso.Callback;

/**
 * Picasso callback that routes both of its outcomes
 * to a single {@link #onFinished()} method.
 */
public abstract class ResultCallback implements Callback {

	@Override
	public final void onSuccess() {
		onFinished();
	}

	@Override
	public final void onError() {
		onFinished();
	}

	/**
	 * Both overrides are final, so subclasses see one call for either outcome and cannot tell
	 * which occurred.
	 */
	public abstract void onFinished();
}
