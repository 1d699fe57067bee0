/*
 * Blurs a bitmap for Picasso with the RenderScript blur intrinsic at a fixed radius of 15, writing
 * the result into a copy of the input. On success the input is recycled and the copy returned.
 * When there is no RenderScript instance, or the blur throws, the caller gets the untouched input
 * back.
 */
package net.ralvivik.riffstudio.shared.image;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

import net.ralvivik.riffstudio.infra.RenderScriptHolder;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import timber.log.Timber;

public final class BlurTransformation implements Transformation {

	private final RenderScript renderScript;

	public BlurTransformation(RenderScriptHolder rs) {
		renderScript = rs.getScript();
	}

	@Override
	public final Bitmap transform(Bitmap input) {
		if (renderScript == null) return input;
		try {
			Bitmap inputBitmap = input;
			// The copy has the same size and config as the input, so the output allocation matches
			// the input allocation.
			Bitmap outputBitmap = inputBitmap.copy(inputBitmap.getConfig(), inputBitmap.isMutable());
			Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
			Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
			theIntrinsic.setRadius(15.f);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			tmpOut.copyTo(outputBitmap);
			tmpIn.destroy();
			tmpOut.destroy();
			theIntrinsic.destroy();

			// Picasso expects the input to be recycled when a transformation returns a different
			// bitmap. The failure paths below return the input itself, so it is left alive there.
			inputBitmap.recycle();

			return outputBitmap;
		} catch (OutOfMemoryError e) {
			Timber.e(ReportedException.newWithCause(e, "OOM while blurring bitmap - inputBitmap.byteCount=%d", input.getByteCount()));
		} catch (Exception e) {
			Timber.e(ReportedException.newWithCause(e,"blur failed"));
		}
		return input;
	}

	@Override
	public final String key() {
		// Picasso uses this key to tell cached results apart. Every instance blurs with the same
		// radius, so one constant key is enough.
		return "blur";
	}
}
