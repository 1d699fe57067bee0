/*
 * Arranges player buttons from one inflated binding into a primary and a secondary row, choosing
 * them by editing mode, interface mode and current width. Each rebuild empties both rows and both
 * pagers before re-adding views, so each button has one parent at a time. Widths under 475 dp put
 * paired buttons into a pager instead of side by side. A width change causes a rebuild before the
 * next draw. An editing-mode change flips the rows edge-on and back, rebuilding while they are
 * turned away.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import net.ralvivik.riffstudio.databinding.PlayerControlsBinding;
import net.ralvivik.riffstudio.main.player.PlayerViewModel;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class PlayerControls extends ConstraintLayout {

    private final PlayerControlsBinding binding;

    /**
     * Starts at -1 so that the first layout always counts as a width change.
     */
    private int lastLayoutWidth = -1;
    // 1: grouped controls
    private int interfaceMode = 1;
    // 0: not editing
    private int editingMode = 0;

    public PlayerControls(Context context) {
        this(context, null);
    }

    public PlayerControls(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControls(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = PlayerControlsBinding.inflate(LayoutInflater.from(context), this);
        binding.controlsPager.setPagerName("PLAYER_CONTROLS_PAGER_LEFT");
        binding.secondaryPager.setPagerName("PLAYER_CONTROLS_PAGER_RIGHT");
        // Runs before the view has bounds, so it builds the narrow layout. The first onLayout with
        // a real width triggers another rebuild.
        rebuildLayout();
    }

    public void setViewModel(PlayerViewModel viewModel) {
        binding.setListener(viewModel);
    }

    /**
     * Takes effect at once, without the flip animation.
     */
    public void setInterfaceMode(int interfaceMode) {
        this.interfaceMode = interfaceMode;
        rebuildLayout();
    }

    public int getInterfaceMode() {
        return interfaceMode;
    }

    public void setEditingMode(int editingMode) {
        if (editingMode == this.editingMode) {
            return;
        }
        this.editingMode = editingMode;
        // Only the first row's swap rebuilds, but rebuildLayout refills both rows, so the second
        // swap needs no action of its own.
        animateSwap(binding.controlsRow, this::rebuildLayout);
        animateSwap(binding.secondaryRow, null);
    }

    public void setShowAddBookmarkUpsell(boolean showUpsell) {
        binding.addBookmarkButton.setShowUpsell(showUpsell);
        binding.abLoopButton.setShowUpsell(showUpsell);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int newLayoutWidth = r - l;
        // For a new width, the rebuild waits for the pre-draw stage, when getRight() - getLeft()
        // already gives isNarrowLayout the new width. This pass skips laying out the children.
        if (newLayoutWidth != lastLayoutWidth) {
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    rebuildLayout();
                    // The skipped pass left the rows unplaced, and a row's own request stops at
                    // them, so the controls ask for the pass that places the rebuilt rows.
                    requestLayout();
                    // Returning false cancels this frame's draw, so the old arrangement is never
                    // shown at the new width.
                    return false;
                }
            });
            lastLayoutWidth = newLayoutWidth;
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    /*package*/ final void rebuildLayout() {
        // Children are detached first because a view can be added to only one parent.
        binding.controlsRow.removeAllViews();
        binding.controlsPager.removeAllViews();
        binding.secondaryRow.removeAllViews();
        binding.secondaryPager.removeAllViews();

        switch (editingMode) {
            case 1: {
                // Narrow widths drop seekToBookmarkButton and finishEditingButton.
                boolean narrowControls = isNarrowLayout();
                addAndShow(binding.controlsRow, binding.deleteBookmarkButton);
                if (!narrowControls) {
                    addAndShow(binding.controlsRow, binding.seekToBookmarkButton);
                }
                binding.controlsRow.addView(binding.divider);
                addAndShow(binding.controlsRow, binding.moveBookmarkBackwardButton);
                addAndShow(binding.secondaryRow, binding.moveBookmarkForwardButton);
                binding.secondaryRow.addView(binding.secondaryDivider);
                addAndShow(binding.secondaryRow, binding.renameBookmarkButton);
                if (!narrowControls) {
                    binding.secondaryRow.addView(binding.finishEditingButton);
                }
                break;
            }
            // Mode 2 shows only the two move buttons and the finish button.
            case 2: {
                addAndShow(binding.controlsRow, binding.moveBookmarkBackwardButton);
                addAndShow(binding.secondaryRow, binding.moveBookmarkForwardButton);
                binding.secondaryRow.addView(binding.secondaryDivider);
                addAndShow(binding.secondaryRow, binding.finishEditingButton);
                break;
            }
            case 0: {
                // Grouped mode ends the second row with abLoopButton. Other interface modes show
                // addBookmarkButton and bookmarkLoopButton instead, paged together when narrow.
                if (interfaceMode == 1) {
                    if (!isNarrowLayout()) {
                        addAndShow(binding.controlsRow, binding.previousBookmarkButton);
                        addAndShow(binding.controlsRow, binding.nextBookmarkButton);
                    } else {
                        addAndShow(binding.controlsRow, binding.controlsPager);
                        binding.controlsPager.setViews(binding.previousBookmarkButton, binding.nextBookmarkButton);
                    }
                    binding.controlsRow.addView(binding.divider);
                    addAndShow(binding.controlsRow, binding.seekBackwardButton);
                    addAndShow(binding.secondaryRow, binding.seekForwardButton);
                    binding.secondaryRow.addView(binding.secondaryDivider);
                    addAndShow(binding.secondaryRow, binding.abLoopButton);
                } else {
                    if (!isNarrowLayout()) {
                        addAndShow(binding.controlsRow, binding.previousBookmarkButton);
                        addAndShow(binding.controlsRow, binding.nextBookmarkButton);
                        binding.controlsRow.addView(binding.divider);
                        addAndShow(binding.controlsRow, binding.seekBackwardButton);
                        addAndShow(binding.secondaryRow, binding.seekForwardButton);
                        binding.secondaryRow.addView(binding.secondaryDivider);
                        addAndShow(binding.secondaryRow, binding.addBookmarkButton);
                        addAndShow(binding.secondaryRow, binding.bookmarkLoopButton);
                    } else {
                        addAndShow(binding.controlsRow, binding.controlsPager);
                        binding.controlsPager.setViews(binding.previousBookmarkButton, binding.nextBookmarkButton);
                        binding.controlsRow.addView(binding.divider);
                        addAndShow(binding.controlsRow, binding.seekBackwardButton);
                        addAndShow(binding.secondaryRow, binding.seekForwardButton);
                        binding.secondaryRow.addView(binding.secondaryDivider);
                        addAndShow(binding.secondaryRow, binding.secondaryPager);
                        binding.secondaryPager.setViews(binding.addBookmarkButton, binding.bookmarkLoopButton);
                    }
                }
                break;
            }
        }
    }

    private boolean isNarrowLayout() {
        // Reads the current bounds, so before the first layout the width is 0 and this reports
        // narrow.
        return getRight() - getLeft() < DisplayUtils.dpToPx(475.0F);
    }

    /**
     * Buttons re-added through here always end up visible, while plain addView calls keep a view's
     * existing visibility.
     */
    private static void addAndShow(ViewGroup parent, View view) {
        parent.addView(view);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void animateSwap(ViewGroup view, @Nullable Runnable afterSwapAction) {
        // Each half takes 100 ms when entering an editing mode and 75 ms when returning to mode 0,
        // since editingMode has already been updated.
        int animDuration = (editingMode != 0) ? 100 : 75;
        // A large camera distance keeps the rotation from looking strongly distorted in
        // perspective.
        view.setCameraDistance(10000000);
        view.animate().rotationX(90).alpha(0.0f).setDuration(animDuration).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (afterSwapAction != null) {
                            afterSwapAction.run();
                        }
                        // Restarting from -90 makes the row turn in from the opposite side, which
                        // completes the flip.
                        view.setRotationX(-90);
                        view.clearAnimation();
                        view.animate().rotationX(0).alpha(1.0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.clearAnimation();
                            }
                        }).start();
                    }
                }).start();
    }
}
