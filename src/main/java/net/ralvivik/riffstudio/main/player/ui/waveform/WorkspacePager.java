/*
 * Hosts one active WaveformWorkspace plus left and right mirror views used to animate a song
 * change. loadWaveformData asks a WaveformDataProvider for a SongWaveform, and a loadState flag
 * and the requested item's id track that request. While a request is pending, looper info and
 * bookmarks are held until the data arrives, and playback offsets for the workspace are dropped.
 * When the data arrives and the pager is on screen, the old waveform is captured in the right
 * mirror, the workspace is reset and filled, and after the next layout the mirrors cross-fade
 * before the workspace is shown again.
 */
package net.ralvivik.riffstudio.main.player.ui.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.List;

import net.ralvivik.riffcommon.playback.MediaQueue.MediaQueueItem;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.databinding.WorkspacePagerBinding;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.BookmarkTapListener;
import net.ralvivik.riffstudio.player.Bookmark;
import net.ralvivik.riffstudio.player.TransitionProgress;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;
import timber.log.Timber;

/**
 * This view hosts the active {@link WaveformWorkspace}
 * as well as exiting and emerging waveforms in
 * a layout to prepare them for animation.
 */
public class WorkspacePager extends FrameLayout {

    /**
     * One shared decelerate curve with factor 2, used by both mirror animations.
     */
    private static final Interpolator decelerator = new DecelerateInterpolator(2.0f);

    /**
     * Optional; setPlaybackOffset and onWaveformDataLoaded skip it while it is null.
     */
    private TimeIndicatorBar timeIndicator;

    /**
     * Looper info received while a load is pending; onWaveformDataLoaded applies and clears it,
     * and a null item clears it too.
     */
    private TransitionProgress pendingLooperInfo;

    /**
     * Needs to be set before loadWaveformData is called with a non-null item, because that call
     * dereferences it.
     */
    private WaveformDataProvider dataProvider;

    /**
     * The id of the item whose waveform was last requested.
     */
    private String currentItemKey;

    /**
     * Bookmarks received while a load is pending, applied and cleared once the data arrives.
     */
    private List<Bookmark> pendingBookmarks;
    /**
     * Read when data arrives to decide whether the mirror transition runs.
     */
    private boolean onScreen;

    public final WorkspacePagerBinding binding;

    /**
     * A constant indicating that this
     * instance is not currently loading
     */
    private static final int LOAD_STATE_NO_LOAD_REQUESTED = 0;

    /**
     * A constant indicating that this
     * instance is currently loading.
     */
    private static final int LOAD_STATE_REQUESTED = 1;

    /**
     * A constant indicating that this
     * instance is no longer loading,
     * and has finished this load process.
     */
    private static final int LOAD_STATE_RECEIVED= 2;

    /**
     * Moves to LOAD_STATE_REQUESTED when loadWaveformData starts a request, to LOAD_STATE_RECEIVED
     * when matching data arrives, and back to LOAD_STATE_NO_LOAD_REQUESTED on a null item.
     */
    private int loadState = LOAD_STATE_NO_LOAD_REQUESTED;

    public WorkspacePager(Context c) {
        this(c, null);
    }

    public WorkspacePager(Context c, AttributeSet as) {
        super(c, as);
        binding = WorkspacePagerBinding.inflate(LayoutInflater.from(c), this);
    }

    public void setBookmarkTappedListener(BookmarkTapListener listener) {
        Timber.d("setBookmarkTappedListener");
        binding.waveformWorkspace.setBookmarkTappedListenerListener(listener);
    }

    public void setBookmarkMoveInterval(int intervalMS) {
        Timber.d("setBookmarkMoveInterval");
        binding.waveformWorkspace.setBookmarkMoveInterval(intervalMS);
    }

    public void setWaveformDataProvider(WaveformDataProvider waveformDataProvider) {
        Timber.d("setWaveformDataProvider");
        dataProvider = waveformDataProvider;
    }

    public void setTimeIndicatorBar(TimeIndicatorBar timeIndicatorBar) {
        Timber.d("setTimeIndicatorBar");
        this.timeIndicator = timeIndicatorBar;
    }

    public float getPlaybackOffset() {
        return binding.waveformWorkspace.getScrollOffset();
    }

    public void setPlaybackOffset(float playbackOffset) {
        // While a request is pending, the offset is not passed to the workspace, which still holds
        // the old song; the time indicator gets it in every state.
        if (loadState != LOAD_STATE_REQUESTED) {
            binding.waveformWorkspace.setPlaybackOffset(playbackOffset);
        } else {
            Timber.d("setPlaybackOffset - ignored");
        }
        if (timeIndicator != null) {
            timeIndicator.setPlaybackOffset(playbackOffset);
        }
    }

    public void setInterfaceMode(int interfaceMode) {
        Timber.d("setInterfaceMode");
        binding.waveformWorkspace.setInterfaceMode(interfaceMode);
    }

    public void setOnScreen(boolean isCurrentView) {
        Timber.d("setOnScreen");
        onScreen = isCurrentView;
        // Also turns the workspace's frame loop on or off to match visibility.
        binding.waveformWorkspace.setInternalAnimationEnabled(isCurrentView);
    }

    public void setLooperInfo(TransitionProgress looperInfo) {
        if (loadState != LOAD_STATE_REQUESTED) {
            Timber.d("setLooperInfo");
            binding.waveformWorkspace.setLooperInfo(looperInfo);
        } else {
            Timber.d("setLooperInfo - as pending");
            pendingLooperInfo = looperInfo;
        }
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        if (loadState != LOAD_STATE_REQUESTED) {
            Timber.d("setBookmarks");
            binding.waveformWorkspace.setBookmarks(bookmarks);
        } else {
            Timber.d("setBookmarks - as pending");
            pendingBookmarks = bookmarks;
        }
    }

    public void addScrollOffsetForActiveSongChangedListener(WaveformScrollView.ScrollListener listener) {
        binding.waveformWorkspace.addScrollListener(listener);
    }

    public WaveformWorkspace getActiveWorkspace() {
        return binding.waveformWorkspace;
    }

    /**
     * A null item clears the workspace and every pending value. A new request starts when none is
     * pending or the id differs from the requested one, so loading A and then B before A returns
     * makes B current, and A's later callback is discarded. Requesting the same id again while it
     * is pending is ignored, but once it has arrived, the same id is requested anew.
     */
    public final void loadWaveformData(MediaQueueItem item) {
        Timber.d("loadWaveformData - item=%s", item);
        if (item == null) {
            binding.waveformWorkspace.setSongWaveform(null);
            binding.waveformWorkspace.setLooperInfo(null);
            binding.waveformWorkspace.refreshOverlay();
            loadState = LOAD_STATE_NO_LOAD_REQUESTED;
            currentItemKey = null;
            pendingLooperInfo = null;
            pendingBookmarks = null;
        } else if (loadState != LOAD_STATE_REQUESTED
                || !item.getId().equals(currentItemKey)) {
            loadState = LOAD_STATE_REQUESTED;
            currentItemKey = item.getId();
            // The callback keeps the item so onWaveformDataLoaded can compare its id with the id
            // requested most recently.
            dataProvider.provideWaveformData(item, waveformData ->
                    onWaveformDataLoaded(item, waveformData));
        } else {
            Timber.d("loadWaveformData - duplicate call, same params; ignoring");
        }
    }

    private void animateIn() {
        Timber.d("animateToNewWorkspaceData");
        // The mirrors move by a third of the pager width; for a width of 900, the left mirror
        // starts 300 pixels to the right and the right mirror ends 300 pixels to the left.
        float translation = (float) getMeasuredWidth() / 3;

        int duration = getContext().getResources().getInteger(R.integer.playerWaveformTransitionDurationMs);

        // The workspace is briefly shown and reset to offset 0 so the left mirror receives it in
        // its starting state, then hidden again until the transition ends.
        binding.waveformWorkspace.setVisibility(View.VISIBLE);
        binding.waveformWorkspace.setPlaybackOffset(0);
        binding.leftMirror.mirror(binding.waveformWorkspace);
        //hide the active workspace
        binding.waveformWorkspace.setVisibility(INVISIBLE);
        //make the left frame transparent and bring it on screen
        binding.leftMirror.setAlpha(0);
        binding.leftMirror.setVisibility(VISIBLE);
        binding.leftMirror.setTranslationX(translation);
        // The right mirror, holding the old waveform, slides left and fades out while the left
        // mirror slides into place and fades in, both over the same duration.
        binding.rightMirror.animate()
                .setDuration(duration)
                .setInterpolator(decelerator)
                .translationX(-translation)
                .alpha(0);
        binding.leftMirror.animate()
                .setDuration(duration)
                .setInterpolator(decelerator)
                .translationX(0)
                .alpha(1)
                .withEndAction(this::finishTransition);
    }

    /**
     * Runs as the left mirror's end action: both mirrors are hidden, and the workspace is shown
     * with its frame loop re-enabled after it was disabled when the data arrived.
     */
    private void finishTransition() {
        binding.rightMirror.setVisibility(View.INVISIBLE);
        binding.leftMirror.setVisibility(View.INVISIBLE);
        binding.waveformWorkspace.setVisibility(View.VISIBLE);
        binding.waveformWorkspace.setInternalAnimationEnabled(true);
    }

    public void setZoomLevel(int zoomLevel) {
        Timber.d("setZoomLevel");
        // Only zoom levels 1, 2 and 3 are accepted; anything else throws before the workspace is
        // touched.
        if (zoomLevel <= 0 || zoomLevel > 3) {
            throw new IllegalArgumentException("zoomLevel needs to be 1..3");
        } else {
            binding.waveformWorkspace.setZoomLevel(zoomLevel);
        }
    }

    private void onWaveformDataLoaded(MediaQueueItem item, SongWaveform waveformData) {
        Timber.d("onWaveformDataLoaded");

        // A callback for an item that is no longer the requested one is dropped, so only the
        // newest request can change the workspace.
        if (!item.getId().equals(currentItemKey)) {
            Timber.d("onWaveformDataLoaded - old callback; ignoring");
            return;
        }

        // Matches onScreen at the moment the data arrives and decides whether animateIn is
        // scheduled.
        final boolean startPosRestored;
        if (onScreen) {
            startPosRestored = true;
            // show the fully played old waveform in the right mirror
            binding.waveformWorkspace.setPlaybackOffset(1);
            binding.rightMirror.mirror(binding.waveformWorkspace);
            binding.rightMirror.setVisibility(VISIBLE);
            binding.rightMirror.setAlpha(1);
            binding.rightMirror.setTranslationX(0);
            // hide the active workspace while it receives the new data
            binding.waveformWorkspace.setVisibility(INVISIBLE);
            // The frame loop stays off while the workspace is hidden; finishTransition turns it
            // back on. Off screen the loop is left as it is.
            binding.waveformWorkspace.setInternalAnimationEnabled(false);
        } else {
            startPosRestored = false;
        }

        // The workspace is reset to offset 0 with no looper info and no bookmarks before the new
        // waveform is set, so the pending values below land on a clean workspace for the new song.
        binding.waveformWorkspace.setPlaybackOffset(0);
        binding.waveformWorkspace.setLooperInfo(null);
        binding.waveformWorkspace.refreshOverlay();
        binding.waveformWorkspace.setSongWaveform(waveformData);

        if (pendingLooperInfo != null) {
            Timber.d("onWaveformDataLoaded - restored pending looper info");
            binding.waveformWorkspace.setLooperInfo(pendingLooperInfo);
            pendingLooperInfo = null;
        }
        if (pendingBookmarks != null) {
            Timber.d("onWaveformDataLoaded - restored pending bookmarks");
            binding.waveformWorkspace.setBookmarks(pendingBookmarks);
            pendingBookmarks = null;
        }

        // From here on, setters reach the workspace directly instead of being held or dropped.
        loadState = LOAD_STATE_RECEIVED;

        if (startPosRestored) {
            // start the transition once the new waveform has been laid out
            DisplayUtils.runOnFirstLayout(binding.getRoot(), this::animateIn);
        }

        if (timeIndicator != null) {
            // The end label uses the item's own duration, not a value from the SongWaveform.
            timeIndicator.setSongDuration(item.getDuration());
        }
    }

    /**
     * Supplies the SongWaveform for a queue item through a callback; a callback that arrives after
     * a newer request has been made is ignored by onWaveformDataLoaded.
     */
    public interface WaveformDataProvider {
        void provideWaveformData(MediaQueueItem item, WaveformDataCallback callback);

        interface WaveformDataCallback {
            void onWaveformDataAvailable(SongWaveform waveform);
        }
    }

}
