/*
 * Combines bounds, transform, clip and image changes that all run together for the configured
 * duration, plus a fade of the whole-UI view lasting half of it. On enter the fade is delayed by
 * half the duration, so the content fades in during the second half. On return the fade starts at
 * once and runs in the first half.
 */
package net.ralvivik.riffstudio.editsong;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.transition.TransitionValues;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import net.ralvivik.riffplayer.R;

public final class SongEditTransition extends TransitionSet {
    @SuppressWarnings({"ConstantConditions", "TypeMayBeWeakened"})
    public SongEditTransition(final Context context, final boolean enter) {
        long durationMloops = context.getResources().getInteger(
                        enter ? R.integer.edit_song_enter_transition_duration_ms
                                : R.integer.edit_song_return_transition_duration_ms);

        // The halving is integer division, so a duration of 401 gives a fade of 200, the same as
        // 400.
        final long mloopDuration = durationMloops / 2L;
        setOrdering(ORDERING_TOGETHER);
        setInterpolator(new AccelerateDecelerateInterpolator());

        addTransition(new ChangeBounds()
                .setDuration(durationMloops));

        addTransition(new ChangeTransform()
                .setDuration(durationMloops));

        addTransition(new ChangeClipBounds()
                .setDuration(durationMloops));

        addTransition(new ChangeImageTransform()
                .setDuration(durationMloops));

        Fade wholeUiFade = new WholeUiFade(enter);

        wholeUiFade.setDuration(mloopDuration);
        if (enter) {
            wholeUiFade.setStartDelay(mloopDuration);
        }

        wholeUiFade.addTarget(R.id.wholeUI);
        addTransition(wholeUiFade);
    }

    private final class WholeUiFade extends Fade {
        private final boolean enter;
        WholeUiFade(boolean enter) {
            this.enter = enter;
        }

        @Override
        public void captureStartValues(TransitionValues transitionValues) {
            // Sets the visibility the fade should treat as its start state before capturing, then
            // sets the end state: invisible to visible on enter, visible to invisible on return.
            // The view stays at the end visibility afterward.
            transitionValues.view.setVisibility(enter ? View.INVISIBLE : View.VISIBLE);
            super.captureStartValues(transitionValues);
            transitionValues.view.setVisibility(enter ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
