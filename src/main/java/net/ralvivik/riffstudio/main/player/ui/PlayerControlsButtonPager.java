/*
 * Adds stored state and a swipe hint to the fling switcher. Once setPagerName has chosen a
 * preferences store, each fling raises a swipe count and toggles a stored item order.
 * isItemOrderInverted reports that order, so the next setViews opens on the view last shown. Until
 * two swipes are stored, each touch release schedules an arrow hint that pulses by animating
 * fraction. fraction sets the drawable's alpha and position and decides whether onDraw draws it.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class PlayerControlsButtonPager extends FlingViewSwitcher{

    private String pagerName = "PlayerControlsButtonPager";
    @Nullable
    private SharedPreferences prefs;
    @Nullable
    private ValueAnimator hintAnimator;

    private Drawable arrowHint;
    /**
     * Goes from 1 at the start of each hint pulse to 0 at its end; at 0 the arrow is not drawn.
     */
    private float fraction;

    public PlayerControlsButtonPager(Context context) {
        super(context);
        loadHintDrawable();
    }

    public PlayerControlsButtonPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHintDrawable();
    }

    /**
     * MUST be called at least once before use.
     * It is okay to have different pagers with the same name,
     * as data might get shared. Use carefully.
     * It is okay to call more than once. Name will be re-set.
     */
    public void setPagerName(String pagerName) {
        this.pagerName = "PlayerControlsButtonPager_" + pagerName;
        prefs = RiffApplication.getComponent().getPrefsProvider().getPrefs(this.pagerName);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each release while fewer than two swipes are stored cancels any running hint and
        // schedules a new one.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if (prefs != null && prefs.getInt("PREF_KEY_SWIPE_COUNT", 0) < 2) {
                if (hintAnimator != null) {
                    hintAnimator.cancel();
                    hintAnimator = null;
                }
                hintAnimator = ValueAnimator.ofFloat(0f, 1f);
                // A repeat count of 3 gives four 500 ms pulses after a 2 s delay.
                hintAnimator.setRepeatCount(3);
                hintAnimator.setDuration(500);
                hintAnimator.setStartDelay(2000);
                hintAnimator.addUpdateListener(this::onHintAnimationUpdate);
                hintAnimator.start();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void onViewsFlipped() {
        if (prefs == null) { return; }
        int swipeCount = prefs.getInt("PREF_KEY_SWIPE_COUNT", 0);
        boolean orderInverted = prefs.getBoolean(
                "PREF_KEY_ITEM_ORDER_INVERTED", false);
        // The order is toggled on every flip, so the stored order follows the visible view.
        prefs.edit().putInt("PREF_KEY_SWIPE_COUNT", swipeCount + 1).apply();
        prefs.edit().putBoolean("PREF_KEY_ITEM_ORDER_INVERTED",
                                !orderInverted).apply();
    }

    @Override
    protected final boolean isItemOrderInverted() {
        if (prefs == null) {
            return super.isItemOrderInverted();
        }
        return prefs.getBoolean("PREF_KEY_ITEM_ORDER_INVERTED", false);
    }

    private void onHintAnimationUpdate(ValueAnimator animator) {
        fraction = 1f - animator.getAnimatedFraction();
        updateHintBounds();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Moves the hint to fit the new size.
        updateHintBounds();
    }

    private void updateHintBounds() {
        // Alpha runs from 127 at fraction 1 to 63 at fraction 0. The top edge runs from 20% to 10%
        // of the height, for example 20 px down to 10 px in a 100 px view. The arrow stays centred
        // horizontally.
        arrowHint.setAlpha((int)((0.25f + fraction * 0.25f) * 255));
        int l = getWidth() / 2;
        int t = (int)(getHeight() * (0.1f + fraction * 0.1f));
        int w = arrowHint.getIntrinsicWidth();
        int h = arrowHint.getIntrinsicHeight();
        arrowHint.setBounds(l - (w / 2), t, l + (w / 2), t + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction > 0) {
            arrowHint.draw(canvas);
        }
    }

    private void loadHintDrawable() {
        arrowHint = DisplayUtils.getVectorDrawable(getContext(), R.drawable.ic_arrow_hint);
    }

}
