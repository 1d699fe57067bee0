// Stand-in for android.support.constraint.motion.MotionLayout (constraint-layout 2.x, absent from the
// served 1.1.3): a ConstraintLayout whose transition progress the code sets. The layouts give it no
// motion scene, so it keeps the progress and lays its children out as a ConstraintLayout.
package android.support.constraint.motion;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class MotionLayout extends ConstraintLayout {

    private float progress;

    public MotionLayout(Context context) {
        super(context);
    }

    public MotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Moves the transition to this point, from 0 (start) to 1 (end). */
    public void setProgress(float progress) {
        float clamped = Math.max(0f, Math.min(1f, progress));
        if (clamped != this.progress) {
            this.progress = clamped;
            requestLayout();
        }
    }
}
