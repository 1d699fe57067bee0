/*
 * Connects the player control buttons to a PlayerViewModel held in the listener field. Sixteen
 * PositionClickListener callbacks across fifteen buttons call back into onPositionClick with a
 * fixed number, which selects the matching method on the view model's actions. Change
 * notifications from the observed view model set bits in mDirtyFlags, and executeBindings reads
 * and clears those bits to recompute only the affected button images. Bit 0x20, set by
 * invalidateAll, also attaches the click listeners. Views with no bound expression are found
 * through sViewsWithIds.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.PlayerViewModel;

public final class PlayerControlsBindingImpl extends PlayerControlsBinding implements net.ralvivik.riffstudio.events.click.PositionClickListener.OnPositionClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These views carry no expressions; their slots, 16 to 21, follow the fifteen bound views
        // in slots 1 to 15, and slot 0 is the root.
        sViewsWithIds.put(R.id.leftControls, 16);
        sViewsWithIds.put(R.id.leftButtonPager, 17);
        sViewsWithIds.put(R.id.leftSeparator, 18);
        sViewsWithIds.put(R.id.rightControls, 19);
        sViewsWithIds.put(R.id.rightSeparator, 20);
        sViewsWithIds.put(R.id.rightButtonPager, 21);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback15;
    private final android.view.View.OnClickListener mCallback16;

    public PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has twenty-two slots: the root, fifteen bound views and six views reached by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the type of the view in that slot of the layout, or construction
        // fails with ClassCastException.
        super(bindingComponent, root
            , (net.ralvivik.riffstudio.infra.ui.ImageButtonWithUpsell) bindings[4]
            , (android.widget.ImageButton) bindings[13]
            , (net.ralvivik.riffstudio.infra.ui.ImageButtonWithUpsell) bindings[12]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[3]
            , (net.ralvivik.riffstudio.main.player.ui.PlayerControlsButtonPager) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[18]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[11]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (net.ralvivik.riffstudio.infra.ui.DoubleTapImageButton) bindings[10]
            , (net.ralvivik.riffstudio.main.player.ui.PlayerControlsButtonPager) bindings[21]
            , (android.widget.LinearLayout) bindings[19]
            , (android.view.View) bindings[20]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[8]
            );
        // Clears the tag each bound view carried from the layout, which mapBindings used to locate
        // it.
        this.addBookmarkButton.setTag(null);
        this.bookmarkLoopButton.setTag(null);
        this.abLoopButton.setTag(null);
        this.deleteBookmarkButton.setTag(null);
        this.finishEditingButton.setTag(null);
        this.renameBookmarkButton.setTag(null);
        this.seekToBookmarkButton.setTag(null);
        this.playPauseButton.setTag(null);
        this.quickJumpButton.setTag(null);
        this.moveBookmarkBackwardButton.setTag(null);
        this.moveBookmarkForwardButton.setTag(null);
        this.nextBookmarkButton.setTag(null);
        this.root.setTag(null);
        this.previousBookmarkButton.setTag(null);
        this.seekBackwardButton.setTag(null);
        this.seekForwardButton.setTag(null);
        // Links this binding to the root view so it can be found from that view later. The
        // callbacks below are created once, and the number given to each is the case it reaches in
        // onPositionClick.
        setRootTag(root);
        // listeners
        mCallback1 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 15);
        mCallback2 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 2);
        mCallback3 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 16);
        mCallback4 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 9);
        mCallback5 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 1);
        mCallback6 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 13);
        mCallback7 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 8);
        mCallback8 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 14);
        mCallback9 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 7);
        mCallback10 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 11);
        mCallback11 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 6);
        mCallback12 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 12);
        mCallback13 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 5);
        mCallback14 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 4);
        mCallback15 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 10);
        mCallback16 = new net.ralvivik.riffstudio.events.click.PositionClickListener(this, 3);
        // Runs after the callbacks exist, so the first executeBindings can attach them.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Replaces every pending bit with 0x20 alone. Each image mask includes 0x20, so the
            // next pass recomputes all four images and also attaches the click listeners.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any change bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
          // Variable id 42 is the only one this layout takes; any other id returns false, telling
          // the caller the value was not applied.
          if (42 == variableId) {
            setListener((net.ralvivik.riffstudio.main.player.PlayerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setListener(PlayerViewModel Listener) {
        // Registers the new view model as observed local field 0 before storing it, so its later
        // change notifications reach onFieldChange.
        updateRegistration(0, Listener);
        this.listener = Listener;
        synchronized(this) {
            // Bit 0x1 is part of every image mask, so replacing the view model refreshes all four
            // images on the next pass, but not the click listeners.
            mDirtyFlags |= 0x1L;
        }
        // Announces that property 42 of this binding changed, then schedules a pass.
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    // Only the view model (local field 0) is observed.
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeListener(fieldId);
        }
        return false;
    }
    /**
     * Maps each property id reported by the view model to its own dirty bit and returns true for
     * ids this layout reads: 0 sets 0x1, 27 sets 0x2, 46 sets 0x4, 45 sets 0x8 and 10 sets 0x10.
     * Id 0 shares bit 0x1 with setListener, so it refreshes every image.
     */
    private boolean onChangeListener(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 45) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Other property ids leave the flags unchanged and return false.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears the flags under the same lock the setters use. A change
        // arriving during this pass then sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each image id starts at 0 and keeps that value when listener is null.
        int shuffleImageButtonAndroidSrcShuffleEnabledShuffleDisabled = 0;
        int playPauseButtonAndroidSrcPlayingPlayingPaused = 0;
        int quickJumpButtonAndroidSrcABMode = 0;
        // Reads the field once so every expression below uses the same view model.
        net.ralvivik.riffstudio.main.player.PlayerViewModel listener = this.listener;
        int abLoopButtonAndroidSrcLoopABLoopBLoopA = 0;

        // 0x3f covers all six bits used; with none set, no image is computed.
        if ((dirtyFlags & 0x3fL) != 0) {


                // Mask 0x31 is bits 0x1, 0x10 and 0x20, so property 10 is the only single property
                // that refreshes this image. Whatever the variable's name says, its value goes to
                // bookmarkLoopButton below. It is the set icon only when loopWindow exists and
                // hasBoth() is true.
                if ((dirtyFlags & 0x31L) != 0) {
                        if (listener != null) {
                            shuffleImageButtonAndroidSrcShuffleEnabledShuffleDisabled = ((listener.loopWindow != null) && (listener.loopWindow.hasBoth()))?(net.ralvivik.riffplayer.R.drawable.ic_bookmark_ab_loop_set):(net.ralvivik.riffplayer.R.drawable.ic_bookmark_ab_loop_cleared);
                        }
                }
                // Mask 0x25 reacts to property 46. A position of 2 or 3 gives the play icon; any
                // other value, such as 0 or 1, gives the pause icon.
                if ((dirtyFlags & 0x25L) != 0) {
                        if (listener != null) {
                            playPauseButtonAndroidSrcPlayingPlayingPaused = ((listener.position == 3) || (listener.position == 2))?(net.ralvivik.riffplayer.R.drawable.ic_play_circle_filled_black_96dp):(net.ralvivik.riffplayer.R.drawable.ic_pause_circle_filled_black_96dp);
                        }
                }
                // Mask 0x23 reacts to property 27. A loopWindow with a start gives the A icon;
                // otherwise, including when loopWindow is null, it gives the last-seek icon.
                if ((dirtyFlags & 0x23L) != 0) {
                        if (listener != null) {
                            quickJumpButtonAndroidSrcABMode = ((listener.loopWindow != null) && (listener.loopWindow.hasStart()))?(net.ralvivik.riffplayer.R.drawable.ic_quick_jump_a):(net.ralvivik.riffplayer.R.drawable.ic_quick_jump_last_seek);
                        }
                }
                // Mask 0x29 reacts to property 45. With a start set and no end, hasBoth() is
                // false, so the result is ic_loop_b; an end alone also gives ic_loop_b. Both give
                // ic_loop_ab, and neither, or a null loopWindow, gives ic_loop_a.
                if ((dirtyFlags & 0x29L) != 0) {
                        if (listener != null) {
                            abLoopButtonAndroidSrcLoopABLoopBLoopA = ((listener.loopWindow != null) && (listener.loopWindow.hasStart() || listener.loopWindow.hasEnd()))? (listener.loopWindow.hasBoth() ? net.ralvivik.riffplayer.R.drawable.ic_loop_ab : net.ralvivik.riffplayer.R.drawable.ic_loop_b): (net.ralvivik.riffplayer.R.drawable.ic_loop_a);
                        }

                }
        }
        // The callbacks never change, so they are attached only on a full invalidate, which the
        // constructor requests. Each one reads the current view model at click time, so replacing
        // it needs no reattachment.
        if ((dirtyFlags & 0x20L) != 0) {

            this.addBookmarkButton.setOnClickListener(mCallback14);
            this.bookmarkLoopButton.setOnClickListener(mCallback8);
            this.abLoopButton.setOnClickListener(mCallback6);
            this.deleteBookmarkButton.setOnClickListener(mCallback5);
            this.finishEditingButton.setOnClickListener(mCallback3);
            this.renameBookmarkButton.setOnClickListener(mCallback1);
            this.seekToBookmarkButton.setOnClickListener(mCallback2);
            this.playPauseButton.setOnClickListener(mCallback9);
            this.quickJumpButton.setOnClickListener(mCallback16);
            this.moveBookmarkBackwardButton.setOnClickListener(mCallback13);
            this.moveBookmarkForwardButton.setOnClickListener(mCallback4);
            this.nextBookmarkButton.setOnClickListener(mCallback12);
            // This button takes two callbacks: a double tap sends 10, which reaches
            // jumpToPreviousBookmark, and a single tap sends 11, which reaches
            // jumpToImmediatelyPreviousBookmark.
            this.previousBookmarkButton.setOnDoubleTapListener(mCallback15);
            this.previousBookmarkButton.setOnSingleTapListener(mCallback10);
            this.seekBackwardButton.setOnClickListener(mCallback11);
            this.seekForwardButton.setOnClickListener(mCallback7);
        }
        // Each image is written under the same mask that computed it, so a value is applied only
        // in a pass that recomputed it.
        if ((dirtyFlags & 0x31L) != 0) {

            this.bookmarkLoopButton.setImageResource(shuffleImageButtonAndroidSrcShuffleEnabledShuffleDisabled);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.abLoopButton.setImageResource(abLoopButtonAndroidSrcLoopABLoopBLoopA);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            this.playPauseButton.setImageResource(playPauseButtonAndroidSrcPlayingPlayingPaused);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            this.quickJumpButton.setImageResource(quickJumpButtonAndroidSrcABMode);
        }
    }

    /**
     * Dispatches a click by the number its callback was built with; the pairing of number and
     * button is fixed in the constructor. For example, addBookmarkButton has mCallback14, built
     * with 4, which reaches addBookmark. A null view model or a null actions object makes the
     * click do nothing, as does a number with no case.
     */
    @Override
    public final void onPositionClick(int sourceId , android.view.View callbackArg_0) {
        net.ralvivik.riffstudio.main.player.PlayerViewModel listener = this.listener;
        boolean listenerJavaLangObjectNull = false;
        net.ralvivik.riffstudio.main.player.PlayerActions listenerActions = null;
        switch(sourceId) {
            // Sent by renameBookmarkButton.
            case 15: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.renameEditedBookmark();
                    }
                }
                break;
            }
            // Sent by seekToBookmarkButton.
            case 2: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.seekToEditedBookmark();
                    }
                }
                break;
            }
            // Sent by finishEditingButton.
            case 16: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.finishBookmarkEditing();
                    }
                }
                break;
            }
            // Sent by moveBookmarkForwardButton.
            case 9: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.moveBookmarkForward();
                    }
                }
                break;
            }
            // Sent by deleteBookmarkButton.
            case 1: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.deleteEditedBookmark();
                    }
                }
                break;
            }
            // Sent by abLoopButton.
            case 13: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.toggleAbLoop();
                    }
                }
                break;
            }
            // Sent by seekForwardButton.
            case 8: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.seekForward();
                    }
                }
                break;
            }
            // Sent by bookmarkLoopButton.
            case 14: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.toggleBookmarkLoop();
                    }
                }
                break;
            }
            // Sent by playPauseButton.
            case 7: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.playPause();
                    }
                }
                break;
            }
            // Sent by a single tap on previousBookmarkButton.
            case 11: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.jumpToImmediatelyPreviousBookmark();
                    }
                }
                break;
            }
            // Sent by seekBackwardButton.
            case 6: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.seekBackward();
                    }
                }
                break;
            }
            // Sent by nextBookmarkButton.
            case 12: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.jumpToNextBookmark();
                    }
                }
                break;
            }
            // Sent by moveBookmarkBackwardButton.
            case 5: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.moveBookmarkBackward();
                    }
                }
                break;
            }
            // Sent by addBookmarkButton.
            case 4: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.addBookmark();
                    }
                }
                break;
            }
            // Sent by a double tap on previousBookmarkButton.
            case 10: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.jumpToPreviousBookmark();
                    }
                }
                break;
            }
            // Sent by quickJumpButton.
            case 3: {
                listener = this.listener;
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listenerActions = listener.actions;
                    if (listenerActions != null) {
                        listenerActions.quickJump();
                    }
                }
                break;
            }
        }
    }
}
