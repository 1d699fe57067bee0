/*
 * Binds a now-playing layout's buttons to a PlaybackControlsState and a NowPlayingControls object,
 * and redraws only the button icons whose source properties changed. Setting a variable, or a
 * property change on the observed state, sets bits in a dirty mask and requests a rebind.
 * executeBindings then takes a snapshot of the mask, clears it, computes the icons for the set
 * bits and applies them to their buttons. Each clickable view gets a PositionClickListener that
 * carries a numeric id, and every click comes back through onPositionClick, which maps the id to a
 * controller method. Listeners are attached only on a full rebind (bit 0x800), which the
 * constructor starts through invalidateAll.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import net.ralvivik.riffplayer.PlaybackControlsState;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.IntPair;
import net.ralvivik.riffstudio.events.click.PositionClickListener;

/**
 * Implementing the position-click callback lets one switch in onPositionClick serve all fourteen
 * listeners, instead of one anonymous listener per button.
 */
public final class MainPlayerBinding extends FragmentNowPlayingBinding implements PositionClickListener.OnPositionClickListener {

    /**
     * This layout has no included sub-layouts, so mapBindings receives null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view resource ids to slots in the bindings array for views found by id rather than by
     * tag (slots 15 to 38); slots 0 to 14 are filled by tag.
     */
    private static final android.util.SparseIntArray viewIndices;

    static {
        // Built in the static initializer so the table is ready before any constructor passes it
        // to mapBindings.
        viewIndices = initializeViewsIds();
    }

    // 0x1: colorScheme, 0x2: playbackController, 0x4..0x400: colorScheme fields, 0x800: full rebind
    private long dirtyFlags = -1;
    /**
     * Slot 1 of the bindings array, a child view with its own click listener (id 1); it is a
     * different view from slot 0, which goes to the superclass.
     */
    private final View rootView;

    /**
     * mapBindings walks the view tree under root and fills a 39-slot array, placing tagged views
     * by their tag index and untagged ones by viewIndices.
     */
    public MainPlayerBinding(DataBindingComponent bindingComponent, View root) {
        // 39 slots cover indices 0 to 38, and 38 (adView) is the highest index in viewIndices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, includes, viewIndices));
    }

    /**
     * Casts every slot to its view type for the superclass, clears the lookup tags, registers the
     * binding on the root, creates the listeners and finally forces a full first bind; the
     * listeners must exist before invalidateAll, because that first bind attaches them.
     */
    private MainPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (com.google.android.gms.ads.AdView) bindings[38], (net.ralvivik.riffplayer.ui.ArtHeroView) bindings[25], (net.ralvivik.riffplayer.ui.NowPlayingRecyclerBackgroundView) bindings[15], (android.widget.ImageButton) bindings[3], (android.widget.ImageButton) bindings[6], (net.ralvivik.riffplayer.ui.SwipeableButtonSwitcher) bindings[36], (android.support.constraint.ConstraintLayout) bindings[24], (android.support.constraint.ConstraintLayout) bindings[21], (android.widget.ImageButton) bindings[4], (android.widget.ImageButton) bindings[5], (android.support.constraint.Guideline) bindings[26], (android.support.constraint.ConstraintLayout) bindings[16], (android.widget.ImageView) bindings[20], (android.widget.ImageButton) bindings[2], (android.widget.TextView) bindings[19], (android.widget.TextView) bindings[18], (android.widget.TextView) bindings[22], (android.widget.FrameLayout) bindings[0], (android.widget.FrameLayout) bindings[23], (android.widget.ImageButton) bindings[11], (android.widget.ProgressBar) bindings[17], (android.widget.ImageButton) bindings[14], (net.ralvivik.riffplayer.ui.SwipeableButtonSwitcher) bindings[37], (android.widget.ImageButton) bindings[10], (android.widget.ImageButton) bindings[13], (android.widget.ImageButton) bindings[8], (android.widget.ImageButton) bindings[12], (android.widget.ImageButton) bindings[9], (net.ralvivik.riffplayer.ui.SplitTimeIndicatorBar) bindings[29], (android.widget.LinearLayout) bindings[31], (android.widget.FrameLayout) bindings[32], (android.widget.Space) bindings[33], (android.widget.TextView) bindings[35], (android.widget.TextView) bindings[34], (android.widget.TextView) bindings[28], (android.widget.TextView) bindings[27], (android.widget.ImageButton) bindings[7], (net.ralvivik.riffplayer.ui.WorkspaceSwitcher) bindings[30]);
        // The tags were needed only for mapBindings to find these views; clearing them leaves each
        // view's tag free for other use.
        this.previousButton.setTag(null);
        this.nextButton.setTag(null);
        this.rootView = (View) bindings[1];
        this.rootView.setTag(null);
        this.shuffleButton.setTag(null);
        this.favoriteButton.setTag(null);
        this.playPauseButton.setTag(null);
        this.queueContainer.setTag(null);
        this.repeatButton.setTag(null);
        this.equalizerButton.setTag(null);
        this.optionsButton.setTag(null);
        this.queueButton.setTag(null);
        this.lyricsButton.setTag(null);
        this.shareButton.setTag(null);
        this.moreButton.setTag(null);
        this.backButton.setTag(null);
        // Ties this binding to the root view so the root can later give back its binding.
        setRootTag(root);
        // Each listener's id selects a case in onPositionClick. For example, backButton receives
        // this listener (id 7), so tapping it calls onOverflowClicked with the tapped view.
        clickListenerMore = new PositionClickListener(this, 7);
        clickListenerPrevious = new PositionClickListener(this, 10);
        clickListenerNext = new PositionClickListener(this, 8);
        clickListenerShuffle = new PositionClickListener(this, 12);
        clickListenerRepeat = new PositionClickListener(this, 11);
        clickListenerPlayPause = new PositionClickListener(this, 5);
        clickListenerOpen = new PositionClickListener(this, 6);
        clickListenerBack = new PositionClickListener(this, 3);
        clickListenerNextTrack = new PositionClickListener(this, 4);
        clickListenerRoot = new PositionClickListener(this, 1);
        clickListenerFavorite = new PositionClickListener(this, 13);
        clickListenerExpand = new PositionClickListener(this, 9);
        clickListenerQueue = new PositionClickListener(this, 14);
        clickListenerMiniPlayer = new PositionClickListener(this, 2);
        // Sets the full-rebind bit, so the first executeBindings attaches every listener and
        // computes every icon.
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // The mask is written under this lock here and in the change callbacks, and read and
        // cleared under it in executeBindings, so a bit set during a bind is kept for the next
        // pass.
        synchronized (this) {
            dirtyFlags = 2048;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (38 == variableId) {
            PlaybackControlsState colorScheme = (PlaybackControlsState) variable;
            // Subscribes to the state object as local field 0, replacing any earlier subscription,
            // so its property changes arrive in onFieldChange with localFieldId 0.
            updateRegistration(0, colorScheme);
            this.mColorScheme = colorScheme;
            synchronized (this) {
                dirtyFlags |= 1;
            }
            notifyPropertyChanged(38);
            super.requestRebind();
        } else if (37 == variableId) {
            // The controller is not observed and is read only when a click happens; its bit 0x2 is
            // left out of mask 0xffd, so changing it recomputes no icons.
            this.mPlaybackController = (net.ralvivik.riffplayer.NowPlayingControls) variable;
            synchronized (this) {
                dirtyFlags |= 2;
            }
            notifyPropertyChanged(37);
            super.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldChange_colorScheme(fieldId);
        }
        return false;
    }

    /**
     * Turns a property id of the state object into one dirty bit. Id 0 means the whole object
     * changed and sets bit 0x1, which every icon group tests. For example, property 47 sets 0x4,
     * which mask 0x805 tests, so only playPauseButton's icon is rebound.
     */
    private boolean onFieldChange_colorScheme(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 1;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized (this) {
                    dirtyFlags |= 4;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized (this) {
                    dirtyFlags |= 8;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized (this) {
                    dirtyFlags |= 16;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized (this) {
                    dirtyFlags |= 32;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized (this) {
                    dirtyFlags |= 64;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized (this) {
                    dirtyFlags |= 128;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized (this) {
                    dirtyFlags |= 256;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized (this) {
                    dirtyFlags |= 512;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized (this) {
                    dirtyFlags |= 1024;
            }
            return true;
        }
        // Property ids not listed cause no dirty bit and no rebind.
        return false;
    }

    /**
     * Only views without a binding tag need an entry here; each one is then found by its resource
     * id.
     */
    private static android.util.SparseIntArray initializeViewsIds() {
        android.util.SparseIntArray viewsIds = new android.util.SparseIntArray();
        viewsIds.put(R.id.backgroundView, 15);
        viewsIds.put(R.id.miniPlayerContainer, 16);
        viewsIds.put(R.id.progressBar, 17);
        viewsIds.put(R.id.miniPlayerTitle, 18);
        viewsIds.put(R.id.miniPlayerSubtitle, 19);
        viewsIds.put(R.id.miniPlayerCoverArt, 20);
        viewsIds.put(R.id.mainPlayerContainer, 21);
        viewsIds.put(R.id.nowPlayingHeader, 22);
        viewsIds.put(R.id.panelContainer, 23);
        viewsIds.put(R.id.mainInterfacePanel, 24);
        viewsIds.put(R.id.artHero, 25);
        viewsIds.put(R.id.middleGuideline, 26);
        viewsIds.put(R.id.title, 27);
        viewsIds.put(R.id.subtitle, 28);
        viewsIds.put(R.id.splitTimeIndicatorBar, 29);
        viewsIds.put(R.id.workspaceSwitcher, 30);
        viewsIds.put(R.id.subPanelContainer, 31);
        viewsIds.put(R.id.subPanelInjectionPoint, 32);
        viewsIds.put(R.id.subPanelSpacing, 33);
        viewsIds.put(R.id.subPanelTitle, 34);
        viewsIds.put(R.id.subPanelSubtitle, 35);
        viewsIds.put(R.id.leftSwipeableButton, 36);
        viewsIds.put(R.id.rightSwipeableButton, 37);
        viewsIds.put(R.id.adView, 38);
        return viewsIds;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        IntPair skipPreviousIcon = null;
        IntPair shuffleIcon = null;
        IntPair durationIcon = null;
        IntPair stopIcon = null;
        IntPair repeatIcon = null;
        IntPair playPauseIcon = null;
        IntPair randomIcon = null;
        IntPair seekBackwardIcon = null;
        // Read once into a local, so every icon group below uses the same state object even if
        // setVariable replaces it during the bind.
        PlaybackControlsState colorScheme = this.mColorScheme;
        IntPair positionIcon = null;
        boolean skipPreviousIconValue = false;
        int durationIconValue = 0;
        int playPauseIconValue = 0;
        boolean durationIconValueColorScheme = false;

        // 0xffd is every bit except 0x2, so a controller-only change skips all icon work.
        if ((dirtyFlags & 0xffd) != 0) {

            // Each group mask is 0x800 plus 0x1 plus the group's own property bit; for example,
            // 0xa01 = 0x800 + 0x200 + 0x1, so a full rebind, a whole-object change or property 18
            // will recompute this icon.
            if (((dirtyFlags & 0xa01) != 0)) {
                    // With no state object, the icon stays null and is still passed to bindIcon
                    // below.
                    if (colorScheme != null) {
                        skipPreviousIcon = net.ralvivik.riffplayer.PlaybackControlsState.skipPreviousIcon();
                    }
            }
            if (((dirtyFlags & 0x805) != 0)) {
                    if (colorScheme != null) {
                        // playbackState 1 selects the pause drawable; any other value selects
                        // play, both in white.
                        positionIcon = colorScheme.playbackState != 1
                                ? net.ralvivik.riffplayer.PlaybackControlsState.createIcon(R.drawable.ic_rp_main_player_play, R.color.white)
                                : net.ralvivik.riffplayer.PlaybackControlsState.createIcon(R.drawable.ic_rp_main_player_pause, R.color.white);
                    }
            }
            if (((dirtyFlags & 0x811) != 0)) {
                    if (colorScheme != null) {
                        durationIconValueColorScheme = colorScheme.shuffleEnabled;
                        // Shuffle on gives a white icon, off gives white_25a.
                        shuffleIcon = net.ralvivik.riffplayer.PlaybackControlsState.createIcon(R.drawable.ic_rp_shuffle, durationIconValueColorScheme ? R.color.white : R.color.white_25a);
                    }
            }
            if (((dirtyFlags & 0xc01) != 0)) {
                    if (colorScheme != null) {
                        durationIconValue = colorScheme.repeatMode;
                        // Only repeat modes 0, 2 and 3 have icons; any other value, 1 included,
                        // throws IllegalStateException in the middle of the bind.
                        switch (durationIconValue) {
                                default: {
                                        throw new IllegalStateException("invalid repeat mode");
                                }
                                case 0: {
                                        durationIcon = net.ralvivik.riffplayer.PlaybackControlsState.createIcon(R.drawable.ic_rp_repeat, R.color.white_25a);
                                        break;
                                }
                                case 2: {
                                        durationIcon = net.ralvivik.riffplayer.PlaybackControlsState.createIcon(R.drawable.ic_rp_repeat_one, R.color.white);
                                        break;
                                }
                                case 3: {
                                        durationIcon = net.ralvivik.riffplayer.PlaybackControlsState.createIcon(R.drawable.ic_rp_repeat, R.color.white);
                                        break;
                                }
                        }
                    }
            }
            if (((dirtyFlags & 0x841) != 0)) {
                    if (colorScheme != null) {
                        stopIcon = net.ralvivik.riffplayer.PlaybackControlsState.seekBackwardIcon();
                    }
            }
            if (((dirtyFlags & 0x901) != 0)) {
                    if (colorScheme != null) {
                        repeatIcon = net.ralvivik.riffplayer.PlaybackControlsState.seekForwardIcon();
                    }
            }
            if (((dirtyFlags & 0x821) != 0)) {
                    if (colorScheme != null) {
                        playPauseIcon = net.ralvivik.riffplayer.PlaybackControlsState.skipNextIcon();
                    }
            }
            if (((dirtyFlags & 0x809) != 0)) {
                    if (colorScheme != null) {
                        skipPreviousIconValue = colorScheme.favorite;
                        // The favorite flag picks both the drawable, filled or empty, and the
                        // colour, white or white_25a.
                        randomIcon = net.ralvivik.riffplayer.PlaybackControlsState.createIcon(skipPreviousIconValue ? R.drawable.ic_favorite_filled : R.drawable.ic_favorite_empty, skipPreviousIconValue ? R.color.white : R.color.white_25a);
                    }
            }
            if (((dirtyFlags & 0x881) != 0)) {
                    if (colorScheme != null) {
                        playPauseIconValue = colorScheme.playbackState;
                        // Same choice as the play/pause icon above: state 1 gives pause, every
                        // other state gives play.
                        switch (playPauseIconValue) {
                                default: {
                                        seekBackwardIcon = net.ralvivik.riffplayer.PlaybackControlsState.createIcon(R.drawable.ic_rp_main_player_play,
                                            R.color.white);
                                        break;
                                }
                                case 1: {
                                        seekBackwardIcon = net.ralvivik.riffplayer.PlaybackControlsState.createIcon(R.drawable.ic_rp_main_player_pause,
                                            R.color.white);
                                        break;
                                }
                        }
                    }
            }
        }
            // Listeners are attached only on a full rebind; the listener fields are final, so
            // attaching them once is enough.
            if (((dirtyFlags & 0x800) != 0)) {
                    this.previousButton.setOnClickListener(this.clickListenerBack);
                    this.nextButton.setOnClickListener(this.clickListenerOpen);
                    this.rootView.setOnClickListener(this.clickListenerRoot);
                    this.shuffleButton.setOnClickListener(this.clickListenerNextTrack);
                    this.favoriteButton.setOnClickListener(this.clickListenerPlayPause);
                    this.playPauseButton.setOnClickListener(this.clickListenerMiniPlayer);
                    this.repeatButton.setOnClickListener(this.clickListenerRepeat);
                    this.equalizerButton.setOnClickListener(this.clickListenerQueue);
                    this.optionsButton.setOnClickListener(this.clickListenerPrevious);
                    this.queueButton.setOnClickListener(this.clickListenerFavorite);
                    this.lyricsButton.setOnClickListener(this.clickListenerNext);
                    this.shareButton.setOnClickListener(this.clickListenerShuffle);
                    this.moreButton.setOnClickListener(this.clickListenerExpand);
                    this.backButton.setOnClickListener(this.clickListenerMore);
            }
        // Each bindIcon call is guarded by the same mask that computed its icon, so a button is
        // touched only when its own inputs changed; with a null state it receives a null icon.
        if ((dirtyFlags & 0x809) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.nextButton, randomIcon);
        }
        if ((dirtyFlags & 0x805) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.playPauseButton, positionIcon);
        }
        if ((dirtyFlags & 0x881) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.repeatButton, seekBackwardIcon);
        }
        if ((dirtyFlags & 0xc01) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.equalizerButton, durationIcon);
        }
        if ((dirtyFlags & 0x841) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.optionsButton, stopIcon);
        }
        if ((dirtyFlags & 0xa01) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.queueButton, skipPreviousIcon);
        }
        if ((dirtyFlags & 0x811) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.lyricsButton, shuffleIcon);
        }
        if ((dirtyFlags & 0x901) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.shareButton, repeatIcon);
        }
        if ((dirtyFlags & 0x821) != 0) {
                    net.ralvivik.riffplayer.PlaybackControlsState.bindIcon(this.moreButton, playPauseIcon);
        }
    }
    @Override
    public final void onPositionClick(int identifier, android.view.View view) {
        switch(identifier) {
            case 1: {
                // Copied to a local so that the null check and the call use the same reference.
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onExpandClicked();
                }
                break;
            }
            case 2: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onPlayPauseClicked();
                }
                break;
            }
            case 3: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onCollapseClicked();
                }
                break;
            }
            case 4: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onMediaQueueClicked();
                }
                break;
            }
            case 5: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onPanelClicked(view);
                }
                break;
            }
            case 6: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onFavoriteClicked();
                }
                break;
            }
            case 7: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onOverflowClicked(view);
                }
                break;
            }
            case 8: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onShuffleClicked();
                }
                break;
            }
            case 9: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onNextTrack();
                }
                break;
            }
            case 10: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onSeekBackwardClicked();
                }
                break;
            }
            case 11: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onPlayPauseClicked();
                }
                break;
            }
            case 12: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onSeekForwardClicked();
                }
                break;
            }
            case 13: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onPreviousTrack();
                }
                break;
            }
            case 14: {
                net.ralvivik.riffplayer.NowPlayingControls playbackController = this.mPlaybackController;
                boolean playbackControllerJavaLangObjectNull = (playbackController) != (null);
                if (playbackControllerJavaLangObjectNull) {
                    playbackController.onRepeatClicked();
                }
                break;
            }
        }
    }
    // Click listeners that forward to onPositionClick with their id
    private final View.OnClickListener clickListenerMore;
    /**
     * Assigned once in the constructor before the first bind; the id each listener carries, not
     * its name, decides which controller method runs.
     */
    private final View.OnClickListener clickListenerPrevious;
    private final View.OnClickListener clickListenerNext;
    private final View.OnClickListener clickListenerShuffle;
    private final View.OnClickListener clickListenerRepeat;
    private final View.OnClickListener clickListenerPlayPause;
    private final View.OnClickListener clickListenerOpen;
    private final View.OnClickListener clickListenerBack;
    private final View.OnClickListener clickListenerNextTrack;
    private final View.OnClickListener clickListenerRoot;
    private final View.OnClickListener clickListenerFavorite;
    private final View.OnClickListener clickListenerExpand;
    private final View.OnClickListener clickListenerQueue;
    private final View.OnClickListener clickListenerMiniPlayer;
}
