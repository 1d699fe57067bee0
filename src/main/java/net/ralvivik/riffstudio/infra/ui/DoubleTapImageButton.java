/*
 * Image button that tells single taps from double taps using a GestureDetector fed from
 * onTouchEvent. Each kind of tap calls its own listener and plays the click sound when a listener
 * ran. setOnClickListener is routed to the single-tap listener. Setting either listener makes the
 * view clickable, so it keeps receiving the touch events of a gesture.
 */
package net.ralvivik.riffstudio.infra.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import timber.log.Timber;

public class DoubleTapImageButton extends AppCompatImageButton {

    private @Nullable View.OnClickListener singleTapListener, doubleTapListener;
    private final GestureDetector gestureDetector;

	public DoubleTapImageButton(final Context context) {
		this(context, null);
	}

    public DoubleTapImageButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTapImageButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onSingleTapUp fires on the up of a tap without waiting to see whether a second tap
        // follows, so the first tap of a double tap also reaches the single-tap listener before
        // onDoubleTap runs.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(final MotionEvent e) {
                Timber.d("onSingleTapUp - onClick! - " + System.identityHashCode(e));
                if (singleTapListener != null) {
                    singleTapListener.onClick(DoubleTapImageButton.this);
                    playSoundEffect(SoundEffectConstants.CLICK);
                }
                // The tap is reported as handled even when no listener is set; the sound plays
                // only when a listener ran.
                return true;
            }
            @Override public boolean onDoubleTap(final MotionEvent e) {
                Timber.d("onDoubleTap - onDoubleClick! - " + System.identityHashCode(e));
                if (doubleTapListener != null) {
                    doubleTapListener.onClick(DoubleTapImageButton.this);
                    playSoundEffect(SoundEffectConstants.CLICK);
                }
                return true;
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        // The detector sees each event first; super still handles the pressed state and its own
        // click processing.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setOnSingleTapListener(final View.OnClickListener listener) {
        // A view that is not clickable returns false from super.onTouchEvent on ACTION_DOWN, so
        // the rest of the gesture would not arrive and no tap could be detected.
        if (!isClickable()) {
            setClickable(true);
        }
        singleTapListener = listener;
    }

    public void setOnDoubleTapListener(final View.OnClickListener listener) {
        if (!isClickable()) {
            setClickable(true);
        }
        doubleTapListener = listener;
    }

    @Override
    public final void setOnClickListener(final View.OnClickListener listener) {
        // Declared final; a plain click listener becomes the single-tap listener, and View's own
        // click listener is never set here.
        setOnSingleTapListener(listener);
    }

}
