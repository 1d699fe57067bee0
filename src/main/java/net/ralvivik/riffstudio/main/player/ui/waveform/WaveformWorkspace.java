/*
 * Hosts a scroll view, the Waveform and its overlay, and turns a SongWaveform into a
 * WaveformSampler that both views share. Playback offsets arrive either from outside through
 * setPlaybackOffset or from the scroll view's listener, and both paths end in the Waveform
 * recomputing its geometry and redrawing. onMeasure writes the vertical bar geometry into the
 * sampler and keeps horizontal padding at half the view width. A frame loop keeps redrawing the
 * waveform and overlay for as long as the sampler holds fill times, and then stops itself.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.List;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.databinding.WaveformWorkspaceBinding;
import net.ralvivik.riffstudio.main.player.ui.FrameLoop;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.BookmarkTapListener;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.WaveformOverlay;
import net.ralvivik.riffstudio.player.Bookmark;
import net.ralvivik.riffstudio.player.TransitionProgress;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * Hosts the Waveform and its overlay inside a scroll view.
 */
public class WaveformWorkspace extends FrameLayout {

    /**
     * Frame loop that redraws while the sampler's lastUpdateNanos is non-null; updateAnimation
     * starts and stops it according to internalAnimationEnabled.
     */
    private final PlaybackFrameListener animationHelper = new PlaybackFrameListener();

    public final WaveformWorkspaceBinding binding;

    /**
     * Half of this view's measured width, refreshed on every measure and applied as left and right
     * padding of the full-area container.
     */
    private int halfWidth;
    /**
     * Sampler built from the current SongWaveform; null while no song is set, and every user
     * checks for null first.
     */
    WaveformSampler waveformData;
    // ========================================= Info Vars ===============================
    private TransitionProgress looperInfo;
    // Zoom
    private int zoomLevel = 1;
    // ========================================= Scrolling ===============================
    private int lastHalfWidth;
    /**
     * True only while setPlaybackOffset moves the scroll view, so any scroll callback raised
     * during that move does not forward the offset a second time.
     */
    boolean userScrubbing;
    boolean internalAnimationEnabled;

    public WaveformWorkspace(Context context) {
        this(context, null);
    }

    public WaveformWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformWorkspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        binding = WaveformWorkspaceBinding.inflate(LayoutInflater.from(context), this);

        // Offsets produced by scrolling reach the waveform here, except while an external offset
        // is being applied.
        binding.waveformScrollView.addScrollListener(new WaveformScrollView.ScrollListener() {
            @Override
            public final void onScrollProgress(float currPlayPosition, int oldx, int x) {

                if (!userScrubbing) {
                    setPlaybackOffsetInternal(currPlayPosition);
                }
            }
        });
    }

    public void setBookmarkTappedListenerListener(BookmarkTapListener listener) {
        binding.waveformOverlay.setBookmarkTappedListener(listener);
    }

    public final void resetOverlay() {
        binding.waveformOverlay.collapseHover();
    }

    /**
     * The old sampler's widthListener is cleared before it is dropped, so it can no longer request
     * layouts on this workspace. A null waveform clears the overlay, the waveform and the
     * bookmarks; otherwise a new sampler is built with the stored zoom level.
     */
    public void setSongWaveform(SongWaveform waveform) {
        if (waveformData != null) {
            waveformData.widthListener = null;
            waveformData = null;
        }
        if (waveform == null) {
            binding.waveformOverlay.setWaveform(null, 0L);
            binding.waveform.setWaveform(null);
            binding.waveformOverlay.clearBookmarks();
        } else {
            waveformData = new WaveformSampler(waveform, getResources());
            waveformData.setZoomLevel(zoomLevel);
            // needsRefresh is true only when the running application is a RiffPlayerApplication;
            // onMeasure then sizes the bars from viewHeight rather than waveformHeight.
            waveformData.needsRefresh = BaseApplication.getInstance() instanceof RiffPlayerApplication;
            waveformData.widthListener = () -> WaveformWorkspace.this.requestWaveformLayout();
            binding.waveformOverlay.setWaveform(waveformData, waveform.durationMs);
            binding.waveform.setWaveform(waveformData);
            // Starts the frame loop for the new sampler if internal animation is enabled and the
            // loop is not already running.
            updateAnimation();
        }
    }

    private void requestWaveformLayout() {
        if (binding != null) {
            binding.waveform.requestLayout();
        }
    }

    /**
     * The scroll view is moved with userScrubbing set, so its listener skips the update, and the
     * offset is then pushed to the waveform exactly once.
     */
    public void setPlaybackOffset(float playbackOffset) {
        userScrubbing = true;
        binding.waveformScrollView.setScrollOffset(playbackOffset);
        userScrubbing = false;
        setPlaybackOffsetInternal(playbackOffset);
    }

    /**
     * The Waveform recomputes its slice offsets and viewport from the offset; invalidate then
     * schedules the redraw.
     */
    void setPlaybackOffsetInternal(float playbackOffset) {
        binding.waveform.setPlaybackOffset(playbackOffset);
        binding.waveform.invalidate();
    }

    public void setInternalAnimationEnabled(boolean internalAnimationState) {
        // A repeated value returns early, so the frame loop is not started or stopped twice.
        if (internalAnimationState == internalAnimationEnabled) {
            // short-circuit => nothing to do.
            return;
        }
        internalAnimationEnabled = internalAnimationState;
        updateAnimation();
    }

    public void setLooperInfo(TransitionProgress info) {
        // The comparison is by reference: passing the same TransitionProgress object again does
        // nothing, even if its fields have changed.
        if (info == looperInfo) {
            return;
        }
        looperInfo = info;
        binding.waveform.setLooperInfo(info);
        binding.waveform.invalidate();
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        binding.waveformOverlay.setBookmarks(bookmarks);
    }

    /**
     * Applies one bookmark change reported by the player: 0 adds the marker with its appear
     * animation, 1 replaces the stored bookmark, 2 removes the marker. Other actions only redraw.
     */
    public final void applyPlayerChange(Bookmark bookmark, int action) {
        WaveformOverlay overlay = binding.waveformOverlay;
        switch (action) {
            case 0: {
                WaveformOverlay.BookmarkState added = new WaveformOverlay.BookmarkState(bookmark);
                // put replaces any state already stored under the same id, and a fresh
                // BookmarkState is always created here.
                overlay.state.bookmarks.put(bookmark.id, added);
                overlay.animateAppear(added);
                break;
            }
            case 1: {
                WaveformOverlay.BookmarkState updated = overlay.state.bookmarks.get(bookmark.id);
                if (updated != null) updated.bookmark = bookmark;
                break;
            }
            case 2: {
                WaveformOverlay.BookmarkState removed = overlay.state.bookmarks.remove(bookmark.id);
                // The animation is cancelled only if a state was stored under that id; an unknown
                // id is ignored.
                if (removed != null) WaveformOverlay.cancelAnimation(removed);
                break;
            }
        }
        // Relayout and redraw run for every action value, including ones that match no case.
        overlay.relayoutBookmarks();
        overlay.invalidate();
    }

    /**
     * Despite its name, this only clears the overlay's bookmarks.
     */
    public final void refreshOverlay() {
        binding.waveformOverlay.clearBookmarks();
    }

    public final void addScrollListener(WaveformScrollView.ScrollListener scrollListener) {
        binding.waveformScrollView.addScrollListener(scrollListener);
    }

    /**
     * Starting or stopping happens only when the enabled flag and the loop's running state
     * disagree, so repeated calls do nothing.
     */
    private void updateAnimation() {
        if (internalAnimationEnabled && !animationHelper.running) {
            animationHelper.start();
        } else if (!internalAnimationEnabled && animationHelper.running) {
            animationHelper.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed after the framework measures the children, so the value reflects the width
        // just measured.
        halfWidth = getMeasuredWidth() / 2;

        if (waveformData != null) {
            WaveformSampler sampler = waveformData;
            // The chained assignment stores the container's measured height in both viewHeight and
            // containerHeight. For a bar area of 200, maxBarHeight becomes round(141.4) = 141 and
            // selectedIndex round(58.6) = 59, which add up to 200. scrollX = 200 − 59 = 141 is the
            // baseline the Waveform draws upper bars above and lower bars below.
            int containerHeight = sampler.viewHeight
                    = binding.waveformFullAreaContainer.getMeasuredHeight();
            sampler.barAreaHeight = sampler.needsRefresh
                    ? sampler.viewHeight : sampler.waveformHeight;
            // the upper bars take about 70% of the bar area, the lower bars the rest
            sampler.maxBarHeight = Math.round(sampler.barAreaHeight * 0.707f);
            sampler.selectedIndex = Math.round(sampler.barAreaHeight * 0.293f);
            sampler.scrollX = containerHeight - sampler.selectedIndex;
        }

        // lastHalfWidth limits this to one request per width change; the padding is handed to
        // DisplayUtils.runOnFirstLayout instead of being set inside onMeasure.
        if (lastHalfWidth != halfWidth) {
            lastHalfWidth = halfWidth;
            DisplayUtils.runOnFirstLayout(this, WaveformWorkspace.this::updatePadding);
        }
    }

    private void updatePadding() {
        binding.waveformFullAreaContainer
                .setPadding(halfWidth, 0, halfWidth, 0);
    }

    public float getScrollOffset() {
        return binding.waveformScrollView.getScrollOffset();
    }

    public void setZoomLevel(int zoomLevel) {
        // Stored so that a sampler created later in setSongWaveform also gets this zoom level.
        this.zoomLevel = zoomLevel;
        if (waveformData != null) {
            waveformData.setZoomLevel(zoomLevel);
        }
        binding.waveform.requestLayout();
        binding.waveformOverlay.requestLayout();
    }

    public void setInterfaceMode(int interfaceMode) {
        binding.waveformOverlay.setInterfaceMode(interfaceMode);
    }

    public void setBookmarkMoveInterval(int interval) {
        binding.waveformOverlay.setBookmarkMoveInterval(interval);
    }

    public WaveformOverlay getWaveformOverlay() {
        return binding.waveformOverlay;
    }

    /**
     * Runs once per frame while started. It keeps redrawing until the sampler is gone or its fill
     * times have been cleared, and then stops itself.
     */
    final class PlaybackFrameListener extends FrameLoop {

        @Override
        public final void onFrame(long monoTime) {
            // The fill times are dropped only when all of these hold: the waveform's state is 2,
            // the max-level blob's next fill index has reached the length of the fill-time array,
            // and the last entry is at least WaveformSampler.oneSecondNanos older than the frame
            // time.
            if (waveformData != null) {
                WaveformSampler sampler = waveformData;
                // drop the fill times once the waveform is complete and the last bar has finished animating
                if (sampler.lastUpdateNanos != null
                        && sampler.waveform.state == 2
                        && sampler.waveform.getMaxLevelBlob().nextSampleIdxToFill >= sampler.lastUpdateNanos.length
                        && monoTime - sampler.lastUpdateNanos[sampler.lastUpdateNanos.length - 1]
                        >= WaveformSampler.oneSecondNanos) {
                    sampler.lastUpdateNanos = null;
                }
                // While fill times remain, each frame relays out bookmarks and redraws both views,
                // then returns to keep the loop running.
                if (sampler.lastUpdateNanos != null) {
                    WaveformWorkspace.this.binding.waveformOverlay.relayoutBookmarks();
                    WaveformWorkspace.this.binding.waveformOverlay.invalidate();
                    WaveformWorkspace.this.binding.waveform.invalidate();
                    return;
                }
            }
            // Reached when there is no sampler or its fill times were just cleared; the loop
            // stops, and updateAnimation or setSongWaveform can start it again.
            stop();
        }
    }

}
