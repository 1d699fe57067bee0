/*
 * Shows two time labels for a song: the end label holds the formatted song duration, and the start
 * label holds the elapsed time derived from a relative playback offset.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.ralvivik.riffstudio.databinding.TimeIndicatorBarBinding;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;

public class TimeIndicatorBar extends FrameLayout {

    private final TimeIndicatorBarBinding binding;

    private final TrackTextFormatter.TimeFormatter timeFormatter
            = new TrackTextFormatter.TimeFormatter();
    /**
     * Set by setSongDuration; while it is still 0, every offset yields an elapsed time of 0, so
     * the duration has to be set before offsets are meaningful.
     */
    private long songDuration;
    private float playbackOffset;

    public TimeIndicatorBar(Context c) {
        this(c, null);
    }

    public TimeIndicatorBar(Context c, AttributeSet as) {
        this(c, as, 0);
    }

    public TimeIndicatorBar(Context c, AttributeSet as, int dsa) {
        super(c, as, dsa);
        binding = TimeIndicatorBarBinding.inflate(LayoutInflater.from(c), this);
    }

    public void setSongDuration(long duration) {
        songDuration = duration;
        binding.endTime.setText(
                TrackTextFormatter.TimeFormatter.formatMinutesSeconds(songDuration)
        );
    }

    public void setPlaybackOffset(float offset) {
        playbackOffset = offset;
        // The elapsed time is the offset scaled by the duration and truncated, so offset 0.25 with
        // a duration of 200000 gives 50000; the start label is rewritten only when the formatter's
        // hasChanged reports true.
        long elapsedTime = (long) (playbackOffset * songDuration);
        if (timeFormatter.hasChanged(elapsedTime)) {
            String time = timeFormatter.formatCached(elapsedTime);
            binding.startTime.setText(time);
        }
    }

}
