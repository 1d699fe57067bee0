/*
 * Wraps a platform SeekBar so it selects a float between two integer bounds in steps of 0.01, with
 * a TickView laid over it. The SeekBar's integer progress counts hundredths above lowerBound, and
 * getValue and setValue convert between the two. Range, reset value and checkpoint interval each
 * feed updateTicks, which recomputes the tick layout from all three. When snapping is on, the
 * change listener rounds progress to the nearest checkpoint. It reports only values that differ
 * from the last one reported, and vibrates briefly on user moves.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector;

import timber.log.Timber;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

/**
 * Advanced SeekBar.
 * <p>
 * Supports a float range, checkpoints (with align to checkpoint) and tactile feedback
 */
public class PowerSeekBar extends FrameLayout {

    private final SeekBar seekBar;
    private final TickView tickView;
    private int lowerBound;
    private int upperBound;
    /**
     * -1 means no checkpoints; both updateTicks and the snap logic test for it.
     */
    float checkpointInterval = -1;
    /**
     * The checkpoint interval in progress units, truncated, so an interval of 0.25 gives 25.
     */
    private int checkpointStep = -1;
    boolean snapToCheckpoints;
    OnValueChangedListener listener;
    private int resetValue;
    /**
     * The last value passed to the listener, used to suppress repeat reports of the same value.
     */
    float lastValue = Float.MIN_VALUE;
    final Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    /**
     * Static, so a single SecurityException stops vibration for every PowerSeekBar in the process.
     */
    static boolean vibrationFailed;

    public PowerSeekBar(Context context) {
        this(context, null);
    }

    public PowerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        seekBar = new SeekBar(context);
        seekBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        seekBar.setFocusable(true);
        seekBar.setFocusableInTouchMode(true);
        addView(seekBar);

        tickView = new TickView(context);
        // The TickView gets the same horizontal padding as the SeekBar, so tick x positions line
        // up with the track.
        tickView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tickView.setPadding(
                seekBar.getPaddingLeft(), 0,
                seekBar.getPaddingRight(), 0);
        addView(tickView);

        setRange(0, 10);
    }

    private void updateTicks() {
        if (checkpointInterval == -1) {
            // Without checkpoints the count is the whole range and snap is passed as false, so
            // TickView draws only the start, reset and end marks.
            tickView.setTicks(upperBound - lowerBound, resetValue - lowerBound, false);
            return;
        }
        // With checkpoints, both numbers are measured in intervals and truncated. For example,
        // range 0 to 10 with interval 2 gives 5 ticks, and reset value 4 gives index 2.
        tickView.setTicks((int) ((upperBound - lowerBound) / checkpointInterval),
                (int) ((resetValue - lowerBound) / checkpointInterval), true);
    }

    public final void setRange(int lowerBound, int upperBound) {
        if (upperBound <= lowerBound) {
            throw new IllegalArgumentException("upperBound must be larger than lowerBound");
        }
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        // Progress counts hundredths, so a range of 0 to 10 gives a max of 1000.
        seekBar.setMax((upperBound - lowerBound) * 100);
        updateTicks();
    }

    public void setResetValue(int resetValue) {
        this.resetValue = resetValue;
        updateTicks();
    }

    public float getValue() {
        // For example, lowerBound 50 with progress 250 reads as 52.5.
        return lowerBound + (float) seekBar.getProgress() / 100;
    }

    public void setValue(float value) {
        if (value > upperBound) {
            value = upperBound;
        } else if (value < lowerBound) {
            value = lowerBound;
        }
        // The value is clamped, then rounded to the nearest hundredth: 2.567 becomes progress 257,
        // which reads back as 2.57.
        seekBar.setProgress(Math.round((value - lowerBound) * 100));
    }

    public void setCheckpointsEvery(float checkpointInterval) {
        this.checkpointInterval = checkpointInterval;
        this.checkpointStep = (int) (checkpointInterval * 100);
        updateTicks();
    }

    public boolean getSnapToCheckpoints() {
        return snapToCheckpoints;
    }

    public void setSnapToCheckpoints(boolean snapToCheckpoints) {
        this.snapToCheckpoints = snapToCheckpoints;
    }

    public void setOnPowerSeekBarChangeListener(OnValueChangedListener listener) {
        this.listener = listener;
        // Snapping happens inside SeekBarListener, so with no listener set the bar neither snaps
        // nor vibrates.
        if (this.listener == null) {
            seekBar.setOnSeekBarChangeListener(null);
        } else {
            seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(float value, boolean fromUser);
    }

    final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private boolean updating;
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This flag is set while the handler moves the bar itself. The nested callback
            // triggered by setProgress returns at once, so the snapped value is processed only
            // once.
            if (updating) {
                return;
            }

            if (checkpointInterval != -1 && snapToCheckpoints) {
                if (progress % checkpointStep != 0) {
                    int leftCheckpoint = (progress / checkpointStep) * checkpointStep;
                    int rightCheckpoint = leftCheckpoint + checkpointStep;
                    // Rounds to the nearer checkpoint, with ties going right. With step 50,
                    // progress 130 lies 30 past 100 and 20 before 150, so it becomes 150; progress
                    // 125 also becomes 150.
                    progress = progress - leftCheckpoint >= rightCheckpoint - progress ?
                            rightCheckpoint : leftCheckpoint;

                    updating = true;
                    seekBar.setProgress(progress);
                    updating = false;
                }
            }

            PowerSeekBar self = PowerSeekBar.this;
            if (self.listener != null) {
                float value = self.getValue();
                // Comparing against lastValue stops the listener and the vibration from firing
                // twice for the same value.
                if (value != self.lastValue) {
                    self.listener.onValueChanged(value, fromUser);
                    self.lastValue = value;

                    if (fromUser &&
                            self.checkpointInterval != -1 && self.snapToCheckpoints &&
                            !vibrationFailed) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                self.vibrator.vibrate(VibrationEffect.createOneShot(1, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                //noinspection deprecation
                                self.vibrator.vibrate(1);
                            }
                        } catch (SecurityException e) {
                            Timber.e(ReportedException.newWithCause(e, "failed to vibrate"));
                            vibrationFailed = true;
                        }
                    }
                }
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            seekBar.requestFocus();
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

}
