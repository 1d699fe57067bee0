/*
 * Shows the total track time and the current time, computed as a fractional playback offset times
 * the track duration. The current-time label is rewritten only when the formatter reports a
 * change. Dragging is shown through the activated state, and the pivot sits at the bottom centre.
 */
package net.ralvivik.riffplayer.ui;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.SplitTimeIndicatorBarBinding;
import net.ralvivik.riffstudio.shared.TrackTextFormatter.TimeFormatter;

public class SplitTimeIndicatorBar extends ConstraintLayout {

    private final TimeFormatter timeFormatter;
    private final SplitTimeIndicatorBarBinding binding;
    private long trackDuration;
    private float playbackOffset;

    public SplitTimeIndicatorBar(Context context) {
        this(context, (AttributeSet)null);
    }

    public SplitTimeIndicatorBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitTimeIndicatorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        timeFormatter = new TimeFormatter();

        binding = SplitTimeIndicatorBarBinding.inflate(LayoutInflater.from(context), this);

        setStateListAnimator(AnimatorInflater.loadStateListAnimator(context,
                R.animator.split_time_indicator_bar));
    }


    public void setTrackDuration(long duration) {
        this.trackDuration = duration;
        binding.totalTime.setText(TimeFormatter.formatMinutesSeconds(trackDuration));
        // A new duration resets the current label to the start of the track.
        setPlaybackOffset(0.0f);
    }


    public void setPlaybackOffset(float playbackOffset) {
        this.playbackOffset = playbackOffset;
        // The fraction is scaled by the duration and truncated by the cast; 0.25 of 200000 gives
        // 50000.
        long position = (long)(this.playbackOffset * trackDuration);
        // The label is only rewritten when hasChanged is true for this position, which saves text
        // updates on frequent offset changes.
        if (timeFormatter.hasChanged(position)) {
            String formattedTime = timeFormatter.formatCached(position);
            binding.currentTime.setText(formattedTime);
        }
    }

    public void setDragging(boolean dragging) {
        // The activated state is what the state list animator set in the constructor can react to.
        setActivated(dragging);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        int height = getHeight();
        // Recomputed on every layout so transforms stay anchored to the bottom centre after size
        // changes; integer division makes a width of 301 give 150.
        setPivotX(width / 2);
        setPivotY(height);
    }
}
