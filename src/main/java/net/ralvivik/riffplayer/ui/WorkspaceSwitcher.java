/*
 * Hosts the waveform workspace for the current queue item and, when on screen, animates replacing
 * its content with mirrors of the old and new waveforms and two separators. loadWaveformData asks
 * the provider asynchronously; onWaveformDataLoaded drops stale results, installs the data and
 * starts the transition after the first layout. loadState is 0 when cleared, 1 while loading and 2
 * once loaded. While loading, outside offsets are kept off the workspace, and scroll progress
 * isn't forwarded until the swap begins. setWaveformDataProvider must be called before any
 * non-null load.
 */
package net.ralvivik.riffplayer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import timber.log.Timber;

import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;
import net.ralvivik.riffstudio.databinding.WorkspaceSwitcherBinding;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.main.player.ui.waveform.TimeIndicatorBar;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class WorkspaceSwitcher extends ConstraintLayout {

    public interface WaveformDataProvider {
        interface WaveformDataCallback {
            void onWaveformDataAvailable(SongWaveform waveform);
        }
        void loadWaveform(MediaQueueItem item, WaveformDataCallback callback);
    }

    /**
     * Passes every scroll callback to the delegate, except progress while ignoreWaveformCallback
     * is set by the outer view.
     */
    public final class WaveformScrollForwarder extends WaveformScrollView.ScrollListener {
        private final WaveformScrollView.ScrollListener delegate;
        public WaveformScrollForwarder(WaveformScrollView.ScrollListener delegate) {
            this.delegate = delegate;
        }
        @Override public void onScrollProgress(float newPlaybackOffset, int fromUser, int fingerUp) {
            if (ignoreWaveformCallback)
                return;
            delegate.onScrollProgress(newPlaybackOffset, fromUser, fingerUp);
        }
        @Override public void onScrollStarted() {
            delegate.onScrollStarted();
        }
        @Override public void onScrollStopped(boolean b) {
            delegate.onScrollStopped(b);
        }
        @Override public void onScrollEnded() {
            delegate.onScrollEnded();

        }
    }

    public final WorkspaceSwitcherBinding binding;

    private WaveformDataProvider waveformDataProvider;
    private TimeIndicatorBar timeIndicatorBar;
    private boolean onScreen;
    /**
     * 0 means no data or cleared, 1 means a request is pending and 2 means data was installed.
     */
    private int loadState = 0;
    /**
     * Id of the most recently requested item; results for any other id are dropped.
     */
    private String loadedItemKey;
    private boolean ignoreWaveformCallback;

    public WorkspaceSwitcher(Context context) {
        this(context, null);
    }

    public WorkspaceSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = WorkspaceSwitcherBinding.inflate(LayoutInflater.from(context), this);
    }


    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both mirrors scale about a point 0.707 of the height down, recomputed on each measure; a
        // height of 200 gives 141.4.
        float pivotY = getMeasuredHeight() * 0.707f;
        binding.rightMirror.setPivotY(pivotY);
        binding.leftMirror.setPivotY(pivotY);
    }


    public void setWaveformDataProvider(WaveformDataProvider waveformDataProvider) {
        Timber.d("setWaveformDataProvider");
        this.waveformDataProvider = waveformDataProvider;
    }

    public void setTimeIndicatorBar(TimeIndicatorBar timeIndicatorBar) {
        Timber.d("setTimeIndicatorBar");
        this.timeIndicatorBar = timeIndicatorBar;
    }

    /** The listener hears the workspace's scrolls through a WaveformScrollForwarder. */
    public void addScrollOffsetForActiveSongChangedListener(WaveformScrollView.ScrollListener listener) {
        binding.waveformWorkspace.addScrollListener(new WaveformScrollForwarder(listener));
    }


    public float getPlaybackOffset() {
        return binding.waveformWorkspace.getScrollOffset();
    }

    public void setPlaybackOffset(float playbackOffset) {
        // While loading, the workspace keeps the offset the load sequence sets; the time bar is
        // still updated.
        if (loadState != 1) {
            binding.waveformWorkspace.setPlaybackOffset(playbackOffset);
        }
        else Timber.d("setPlaybackOffset - ignored");
        if (timeIndicatorBar != null)
            timeIndicatorBar.setPlaybackOffset(playbackOffset);
    }

    public void setOnScreen(boolean onScreen) {
        Timber.d("setOnScreen");
        this.onScreen = onScreen;
        binding.waveformWorkspace.setInternalAnimationEnabled(onScreen);
    }

    public final void loadWaveformData(MediaQueueItem item) {
        Timber.d("loadWaveformData - item=%s", item);
        if (item == null) {
            // No item: just clear the waveform data.
            binding.waveformWorkspace.setSongWaveform(null);
            // A null item clears the data and state but leaves loadedItemKey unchanged.
            loadState = 0;
            return;
        }
        // Only a repeat during a pending load is skipped; once loaded (state 2), the same item is
        // requested again.
        if (loadState == 1 && item.getId().equals(loadedItemKey)) {
            Timber.d("loadWaveformData - duplicate call, same params; ignoring");
            return;
        }
        loadState = 1;
        loadedItemKey = item.getId();
        // Progress callbacks stay suppressed through the offsets set during the swap, until the
        // transition starts or the data is installed off screen.
        ignoreWaveformCallback = true;
        // The callback captures the item so its id can be checked against the latest request.
        waveformDataProvider.loadWaveform(item, x -> onWaveformDataLoaded(item, x));
    }

    private void animateToNewWorkspaceData() {
        Timber.d("animateToNewWorkspaceData");
        // Half the measured width; for a width of 1080 the separators travel 540.
        float separatorBigMoveDistance = (float)(getMeasuredWidth() / 2);
        binding.waveformWorkspace.setVisibility(VISIBLE);
        // Showing the workspace at offset 0 lets the left mirror copy the new waveform from its
        // start before the workspace is hidden again.
        binding.waveformWorkspace.setPlaybackOffset(0.0f);  // animate from beginning
        binding.leftMirror.mirror(binding.waveformWorkspace);
        binding.leftMirror.setVisibility(VISIBLE);
        binding.leftMirror.setScaleY(0.0f);
        binding.firstSeparator.setAlpha(1.0f);
        binding.firstSeparator.setTranslationX(separatorBigMoveDistance);

        binding.waveformWorkspace.setVisibility(INVISIBLE);  // Now the leftMirror is shown but the workspace is not.


        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet firstAnimatorSet = new AnimatorSet();

        firstAnimatorSet.setInterpolator(new DecelerateInterpolator());
        firstAnimatorSet.setDuration(160L);
        firstAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.rightMirror, "scaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(binding.secondSeparator, "alpha", 0.0f, 1.0f));

        AnimatorSet secondAnimatorSet = new AnimatorSet();
        secondAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        secondAnimatorSet.setDuration(250L);
        secondAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.secondSeparator, "translationX", 0.0f, -separatorBigMoveDistance),
                ObjectAnimator.ofFloat(binding.firstSeparator, "translationX", separatorBigMoveDistance, 0.0f));

        AnimatorSet thirdAnimatorSet = new AnimatorSet();
        thirdAnimatorSet.setInterpolator(new DecelerateInterpolator());
        thirdAnimatorSet.setDuration(200L);
        thirdAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.leftMirror, "scaleY",  0.0f, 1.0f),
                ObjectAnimator.ofFloat(binding.firstSeparator, "alpha", 1.0f, 0.0f));

        // Played in sequence for 610 ms: the old mirror collapses while the second separator fades
        // in (160), the separators slide, the second left by half the width and the first into
        // place (250), then the new mirror grows while the first separator fades (200).
        animatorSet.playSequentially(firstAnimatorSet, secondAnimatorSet, thirdAnimatorSet);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Once it ends, the live workspace replaces both mirrors and gets back the
                // internal animation turned off in onWaveformDataLoaded.
                binding.rightMirror.setVisibility(INVISIBLE);
                binding.leftMirror.setVisibility(INVISIBLE);
                binding.waveformWorkspace.setVisibility(VISIBLE);
                binding.waveformWorkspace.setInternalAnimationEnabled(true);
            }
        });
        // Forwarding resumes as the transition starts, not when it ends.
        ignoreWaveformCallback = false;
        animatorSet.start();
    }

    private void onWaveformDataLoaded(MediaQueueItem item, SongWaveform waveformData) {
        Timber.d("onWaveformDataLoaded");
        if (!item.getId().equals(loadedItemKey)) {
            Timber.d("onWaveformDataLoaded - old callback; ignoring");
            return;
        }
        // Off screen, the data is swapped in without any transition.
        boolean animateReplacement = onScreen;
        if (animateReplacement) {
            binding.waveformWorkspace.setPlaybackOffset(1.0f);  // preset for reverse replacement animation. show from end.
            // STEP-0:
            //  - start showing the mirrored old waveform, so that it doesn't disappear and reappear again.
            //  - reset the second separator for the replacement animation.
            binding.rightMirror.mirror(binding.waveformWorkspace);
            binding.rightMirror.setScaleY(1.0f);
            binding.secondSeparator.setTranslationX(0.0f);
            binding.secondSeparator.setAlpha(0.0f);
            binding.rightMirror.setVisibility(VISIBLE);
            binding.waveformWorkspace.setVisibility(INVISIBLE);
            // Stays off until the transition's end listener turns it back on.
            binding.waveformWorkspace.setInternalAnimationEnabled(false);
        }

        // STEP-1:
        //  - load new waveform
        binding.waveformWorkspace.setSongWaveform(waveformData);
        binding.waveformWorkspace.setPlaybackOffset(0.0f);

        // STEP-2:
        //  - start the animation once the layout is done.
        loadState = 2;
        if (animateReplacement)
            DisplayUtils.runOnFirstLayout(binding.getRoot(), this::animateToNewWorkspaceData);
        else
            ignoreWaveformCallback = false;
        if (timeIndicatorBar != null)
            timeIndicatorBar.setSongDuration(item.getDuration());
    }
}
