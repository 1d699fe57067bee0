package net.ralvivik.riffstudio.shared.image;

import com.squareup.picasso.e;

/**
 * Picasso callback that routes both of its outcomes
 * to a single {@link #onFinished()} method.
 */
public abstract class ResultCallback implements e {

	@Override
	public final void a() {
		onFinished();
	}

	@Override
	public final void b() {
		onFinished();
	}

	/**
	 * Both overrides are final, so subclasses see one call for either outcome and cannot tell
	 * which occurred.
	 */
	public abstract void onFinished();
}
