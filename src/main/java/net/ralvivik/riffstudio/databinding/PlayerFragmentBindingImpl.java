/*
 * Connects the player sheet layout to a PlayerViewModel. setVariable stores the model and
 * registers it for change callbacks, and onFieldChange turns each reported property into a bit in
 * dirtyFlags. executeBindings then reads the model once per pass and recomputes text, alpha,
 * rotation, visibility, padding and translation only for the views whose bits are set. Three
 * included page bindings are invalidated, checked and executed along with this one, and they
 * receive the same model. Clicks on three views go through PositionClickListener into
 * onPositionClick, which forwards them by source id to the model's PlayerActions. Every read and
 * write of the flags happens under the object's lock.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.events.click.PositionClickListener;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.main.player.PlayerActions;
import net.ralvivik.riffstudio.main.player.PlayerViewModel;
import net.ralvivik.riffstudio.main.player.ui.PlayerBackground;
import net.ralvivik.riffstudio.main.player.ui.PlayerControls;
import net.ralvivik.riffstudio.main.player.ui.StraightforwardViewPager;
import net.ralvivik.riffstudio.main.player.ui.waveform.TimeIndicatorBar;
import net.ralvivik.riffstudio.main.player.ui.waveform.WorkspacePager;
import net.ralvivik.riffstudio.player.ui.CollapsedMetadataDisplay;
import net.ralvivik.riffstudio.player.ui.ExpandedMetadataDisplay;
import net.ralvivik.riffstudio.shared.ViewBindings;

public final class PlayerFragmentBindingImpl extends MainPlayerBindingBase implements PositionClickListener.OnPositionClickListener {

    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Views that have an id but no expressions, mapped to slots 14 to 17 of the bindings array.
     */
    private static final SparseIntArray viewsWithIds;
    // variables
    private BasicSong mBackgroundOldData;
    /**
     * Bits 0x1 to 0x4 cover local fields 0 to 2, bit 0x8 the view model itself, bits 0x10 through
     * 0x4000 single model properties, and bit 0x8000 a full rebind. The field starts with every
     * bit set until the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;
    // OnClickListener
    private final View.OnClickListener secondaryButtonClickListener;
    private final View.OnClickListener playButtonClickListener;
    private final View.OnClickListener collapsedContainerClickListener;


    public PlayerFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 slots: 0 to 13 are views with expressions or includes, including the three page
        // bindings in slots 11 to 13, and 14 to 17 come from viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
    }

    private PlayerFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (RelativeLayout) bindings[3],
                (CollapsedMetadataDisplay) bindings[5],
                (PlayerControls) bindings[10],
                (ImageButton) bindings[6],
                (ConstraintLayout) bindings[7],
                (ExpandedMetadataDisplay) bindings[8],
                (AbstractPitchSpeedBinding) bindings[11],
                (AbstractRepeatLoopBinding) bindings[12],
                (AbstractHoverWaveformBinding) bindings[13],
                (StraightforwardViewPager) bindings[9],
                (RelativeLayout) bindings[2],
                (ImageButton) bindings[4],
                (PlayerBackground) bindings[1],
                (FrameLayout) bindings[0],
                (TimeIndicatorBar) bindings[17],
                (Space) bindings[14],
                (Space) bindings[15],
                (WorkspacePager) bindings[16]);
        // Clears the binding tags that mapBindings used to find these views, once they are stored
        // in fields.
        this.collapsedContainer.setTag(null);
        this.collapsedMetadata.setTag(null);
        this.playerControls.setTag(null);
        this.playButton.setTag(null);
        this.controlsContainer.setTag(null);
        this.expandedMetadata.setTag(null);
        this.pager.setTag(null);
        this.secondaryContainer.setTag(null);
        this.secondaryButton.setTag(null);
        this.background.setTag(null);
        this.overlayContainer.setTag(null);
        setRootTag(root);
        // OnClickListener
        this.secondaryButtonClickListener = new PositionClickListener(this, 3);
        this.playButtonClickListener = new PositionClickListener(this, 2);
        this.collapsedContainerClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets only 0x8000. Every mask tested in executeBindings includes this bit, so one
            // full pass recomputes and applies every value.
            this.dirtyFlags = 32768;
        }
        // The included bindings have their own flags, so they are invalidated directly rather than
        // through this binding's bits.
        this.metadataBinding.invalidateAll();
        this.progressBinding.invalidateAll();
        this.timeBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Bindings are pending if this object or any of the three includes still has dirty flags.
        if (this.metadataBinding.hasPendingBindings()) {
            return true;
        }
        if (this.progressBinding.hasPendingBindings()) {
            return true;
        }
        if (this.timeBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 42 is the only variable id accepted; any other id leaves the state unchanged and returns
        // false.
        if (42 == variableId) {
            PlayerViewModel viewModel = (PlayerViewModel) variable;
            // Registers the model in local slot 3, so its property callbacks arrive in
            // onFieldChange with localFieldId 3. This replaces the listener on any model
            // registered before.
            this.updateRegistration(3, viewModel);
            this.playerViewModel = viewModel;
            synchronized (this) {
                // Bit 0x8 is part of every mask, so swapping the model recomputes every derived
                // value on the next pass.
                this.dirtyFlags |= 8;
            }
            this.notifyPropertyChanged(42);
            super.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        // localFieldId picks the registration slot and fieldId the property, where 0 means the
        // whole object changed; anything unmatched returns false and leaves the flags unchanged.
        switch (localFieldId) {
            case 0:
                return onChangePlayerState(fieldId);
            case 1:
                return onChangePlayerProgress(fieldId);
            case 2:
                return onChangePlayerRepeat(fieldId);
            case 3:
                return onChangePlayerFields(fieldId);
        }
        return false;
    }

    private boolean onChangePlayerState(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePlayerProgress(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePlayerRepeat(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each property id of the model sets its own bit. The masks in executeBindings connect them to
     * views: 0x10 to the background item, 0x20 to bottom padding, 0x40 to translation, 0x80 to
     * collapsed alpha, 0x100 to collapsed visibility, 0x200 to the icon, 0x400 and 0x800 to title
     * and artist, 0x1000 to rotation, 0x2000 to controls visibility and 0x4000 to expanded alpha.
     */
    private boolean onChangePlayerFields(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 20) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 39) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 30) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 28) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 35) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 2) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 22) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
            }
            return true;
        } else if (fieldId == 9) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000L;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock. A change that arrives during the pass
        // then sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PlayerViewModel playerViewModel = this.playerViewModel;
        BasicSong item = null;
        String artist;
        String title;
        boolean collapsedVisible;
        int secondaryPadding;
        int playButtonIcon;
        int playButtonRotation;
        float alphaCollapsed;
        int secondaryTranslationY;
        float alphaExpanded;
        boolean controlsVisible;

        // 0xfff8 covers every bit from 0x8 upward. If only bits 0x1 to 0x4 are set, all values
        // keep their defaults and only the included bindings run.
        if ((dirtyFlags & 0xfff8L) != 0) {
            // Mask 0x8c08 means the model, property bits 0x400 or 0x800, or a full rebind. With no
            // item, both strings are null; an empty artist or title falls back to a string
            // resource.
            if ((dirtyFlags & 0x8c08L) != 0 && playerViewModel != null) {
                if (!playerViewModel.hasItem()) {
                    artist = null;
                } else if (!TextUtils.isEmpty(playerViewModel.getItem().getArtist())) {
                    artist = playerViewModel.getItem().getArtist();
                } else {
                    artist = playerViewModel.resources.getString(R.string.unknown_artist);
                }
                if (!playerViewModel.hasItem()) {
                    title = null;
                } else if (!TextUtils.isEmpty(playerViewModel.getItem().getTitle())) {
                    title = playerViewModel.getItem().getTitle();
                } else {
                    title = playerViewModel.resources.getString(R.string.unknown_title);
                }
            } else {
                artist = null;
                title = null;
            }
            if ((dirtyFlags & 0x8018L) != 0 && playerViewModel != null) {
                item = playerViewModel.getItem();
            }
            // Hidden only when slideOffset is exactly 1.0 or there is no model; for example, an
            // offset of 0.99 still shows the collapsed container.
            collapsedVisible = (dirtyFlags & 0x8108L) != 0 && playerViewModel != null
                    && playerViewModel.slideOffset != 1.0F;
            secondaryPadding = (dirtyFlags & 0x8028L) != 0 && playerViewModel != null
                    ? playerViewModel.topInset : 0;
            // Position 2 or 3 selects the play-arrow icon and any other position the pause icon.
            // Without a model the resource is 0.
            playButtonIcon = (dirtyFlags & 0x8208L) != 0 && playerViewModel != null
                    ? playerViewModel.position != 3 && playerViewModel.position != 2
                            ? R.drawable.ic_pause_black_48dp : R.drawable.ic_play_arrow_black_48dp
                    : 0;
            // The offset maps linearly to degrees, for example 0.5 gives round(90.0), which is 90.
            playButtonRotation = (dirtyFlags & 0x9008L) != 0 && playerViewModel != null
                    ? Math.round(playerViewModel.slideOffset * 180.0F) : 0;
            // The container fades out over the first half of the slide: an offset of 0.25 gives 1
            // - 0.5 = 0.5, and any offset of 0.5 or more gives 0.
            alphaCollapsed = (dirtyFlags & 0x8088L) != 0 && playerViewModel != null
                    ? Math.max(1.0F - Math.abs(playerViewModel.slideOffset) * 2.0F, 0.0F) : 0.0F;
            // The container moves down in proportion to the offset, for example offset 0.25 with
            // topInset 96 gives (int) 24.0, which is 24.
            secondaryTranslationY = (dirtyFlags & 0x8048L) != 0 && playerViewModel != null
                    ? (int) (playerViewModel.slideOffset * playerViewModel.topInset) : 0;
            // The expanded metadata fades in over the second half of the slide, clamped to the
            // range 0 to 1: an offset of 0.75 gives 0.5, and an offset of 0.5 or less gives 0.
            alphaExpanded = (dirtyFlags & 0xc008L) != 0 && playerViewModel != null
                    ? Math.min(Math.max(playerViewModel.slideOffset * 2.0F - 1.0F, 0.0F), 1.0F) : 0.0F;
            if ((dirtyFlags & 0xa008L) != 0 && playerViewModel != null) {
                // Visible for any offset other than exactly 0.0.
                controlsVisible = playerViewModel.slideOffset != 0.0F;
            } else {
                controlsVisible = false;
            }
        } else {
            // No model-related bit is set, so these defaults are computed but not applied, since
            // every view update below is gated by its own mask.
            item = null;
            artist = null;
            title = null;
            alphaExpanded = 0.0F;
            collapsedVisible = false;
            controlsVisible = false;
            secondaryTranslationY = 0;
            alphaCollapsed = 0.0F;
            playButtonIcon = 0;
            playButtonRotation = 0;
            secondaryPadding = 0;
        }
        // setAlpha, setRotation and setTranslationY exist on View only from API level 11, hence
        // the version checks on those three updates.
        if ((dirtyFlags & 0x8088L) != 0 && Build.VERSION.SDK_INT >= 11) {
            this.collapsedContainer.setAlpha(alphaCollapsed);
        }
        // Listeners depend on no model value, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x8000L) != 0) {
            this.collapsedContainer.setOnClickListener(collapsedContainerClickListener);
            this.playButton.setOnClickListener(playButtonClickListener);
            this.secondaryButton.setOnClickListener(secondaryButtonClickListener);
        }
        if ((dirtyFlags & 0x8108L) != 0) {
            ViewBindings.setVisible(this.collapsedContainer, collapsedVisible);
        }
        if ((dirtyFlags & 0x8c08L) != 0) {
            // Both metadata displays always receive the same title and artist pair, null included.
            CollapsedMetadataDisplay.setMetadata(this.collapsedMetadata, title, artist);
            ExpandedMetadataDisplay.setMetadata(this.expandedMetadata, title, artist);
        }
        if ((dirtyFlags & 0x8008L) != 0) {
            // The model is handed to the controls and the includes only when the model bit or the
            // full-rebind bit is set.
            this.playerControls.setViewModel(playerViewModel);
            this.metadataBinding.setPlayerViewModel(playerViewModel);
            this.progressBinding.setPlayerViewModel(playerViewModel);
            this.timeBinding.setPlayerViewModel(playerViewModel);
        }
        if ((dirtyFlags & 0x9008L) != 0 && Build.VERSION.SDK_INT >= 11) {
            this.playButton.setRotation(playButtonRotation);
        }
        if ((dirtyFlags & 0xa008L) != 0) {
            ViewBindings.setVisible(this.controlsContainer, controlsVisible);
        }
        if ((dirtyFlags & 0xc008L) != 0 && Build.VERSION.SDK_INT >= 11) {
            this.expandedMetadata.setAlpha(alphaExpanded);
        }
        if ((dirtyFlags & 0x8028L) != 0) {
            View secondaryContainer = this.secondaryContainer;
            float paddingValue = secondaryPadding;
            // Round to whole pixels; a non-zero value never rounds down to zero
            int paddingBottom = (int) (0.5F + paddingValue);
            // Because secondaryPadding is an int, a non-negative value passes through unchanged,
            // for example 48 becomes (int) 48.5, which is 48.
            if (paddingBottom == 0) {
                if (paddingValue == 0.0F) {
                    paddingBottom = 0;
                } else if (paddingValue > 0.0F) {
                    paddingBottom = 1;
                } else {
                    paddingBottom = -1;
                }
            }
            // Only the bottom padding changes; left, top and right keep the view's current values.
            secondaryContainer.setPadding(secondaryContainer.getPaddingLeft(), secondaryContainer.getPaddingTop(),
                    secondaryContainer.getPaddingRight(), paddingBottom);
        }
        if ((dirtyFlags & 0x8048L) != 0 && Build.VERSION.SDK_INT >= 11) {
            this.secondaryContainer.setTranslationY(secondaryTranslationY);
        }
        if ((dirtyFlags & 0x8208L) != 0) {
            // Applies the icon chosen from the model's position to secondaryButton.
            this.secondaryButton.setImageResource(playButtonIcon);
        }
        // Mask 0x8018 means the model, property bit 0x10, or a full rebind. It gates both the
        // background update and the bookkeeping below.
        long backgroundFlags = dirtyFlags & 0x8018L;
        if (backgroundFlags != 0) {
            // The binding component must be an AppComponent here, or the cast fails at run time.
            PlayerBackground.updateBackground((AppComponent) this.mBindingComponent, this.background,
                    this.mBackgroundOldData, item);
        }
        if (backgroundFlags != 0) {
            // Stored after the update, so the next call receives this item as the old data.
            this.mBackgroundOldData = item;
        }
        // The includes run last, after they have received the current model above.
        executeBindingsOn(this.metadataBinding);
        executeBindingsOn(this.progressBinding);
        executeBindingsOn(this.timeBinding);
    }

    @Override
    public final void onPositionClick(int sourceId, View view) {
        // Source 1 expands the sheet, source 2 toggles it and source 3 toggles play and pause. A
        // null model or null actions makes the click do nothing.
        switch (sourceId) {
            case 1: {
                PlayerViewModel playerViewModel = this.playerViewModel;
                if (playerViewModel != null) {
                    PlayerActions actions = playerViewModel.actions;
                    if (actions != null) {
                        actions.expandSheet();
                    }
                }
                break;
            }
            case 2: {
                PlayerViewModel playerViewModel = this.playerViewModel;
                if (playerViewModel != null) {
                    PlayerActions actions = playerViewModel.actions;
                    if (actions != null) {
                        actions.toggleSheet();
                        return;
                    }
                }
                break;
            }
            case 3: {
                PlayerViewModel playerViewModel = this.playerViewModel;
                if (playerViewModel != null) {
                    PlayerActions actions = playerViewModel.actions;
                    if (actions != null) {
                        actions.togglePlayPause();
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    static {
        // Sized for the same 18 slots as mapBindings. The three page layouts are nested under slot
        // 9 and fill slots 11, 12 and 13.
        includes = new ViewDataBinding.IncludedLayouts(18);
        includes.setIncludes(9,
                new String[]{"layout_extended_player_controls_page_1", "layout_extended_player_controls_page_2", "layout_extended_player_controls_page_3"},
                new int[]{11, 12, 13}, new int[]{R.layout.layout_extended_player_controls_page_1,
                R.layout.layout_extended_player_controls_page_2,
                R.layout.layout_extended_player_controls_page_3});
        // These four views have ids but no expressions; they are found by id and stored in slots
        // 14 to 17.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.topAnchor, 14);
        viewsWithIds.put(R.id.waveformHorizon, 15);
        viewsWithIds.put(R.id.workspacePager, 16);
        viewsWithIds.put(R.id.timeIndicatorBar, 17);
    }
}
