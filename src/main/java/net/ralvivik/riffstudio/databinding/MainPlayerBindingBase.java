/*
 * Holds typed references to the player layout's views and three nested bindings, all passed in by
 * a subclass constructor. The three nested bindings are registered as contained, so this binding
 * acts as their parent. The superclass is told to keep four observable-field slots for the
 * subclass to register into, and playerViewModel is kept for the subclass to set and read.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;

import net.ralvivik.riffstudio.main.player.PlayerViewModel;
import net.ralvivik.riffstudio.main.player.ui.PlayerBackground;
import net.ralvivik.riffstudio.main.player.ui.PlayerControls;
import net.ralvivik.riffstudio.main.player.ui.StraightforwardViewPager;
import net.ralvivik.riffstudio.main.player.ui.waveform.TimeIndicatorBar;
import net.ralvivik.riffstudio.main.player.ui.waveform.WorkspacePager;
import net.ralvivik.riffstudio.player.ui.CollapsedMetadataDisplay;
import net.ralvivik.riffstudio.player.ui.ExpandedMetadataDisplay;

public abstract class MainPlayerBindingBase extends ViewDataBinding {
    /**
     * No setter is shown here; the field is left for a subclass to assign and bind.
     */
    protected PlayerViewModel playerViewModel;

    protected MainPlayerBindingBase(DataBindingComponent bindingComponent, View root, RelativeLayout collapsedContainer,
            CollapsedMetadataDisplay collapsedMetadata, PlayerControls playerControls, ImageButton playButton,
            ConstraintLayout controlsContainer, ExpandedMetadataDisplay expandedMetadata,
            AbstractPitchSpeedBinding metadataBinding, AbstractRepeatLoopBinding progressBinding,
            AbstractHoverWaveformBinding timeBinding, StraightforwardViewPager pager,
            RelativeLayout secondaryContainer, ImageButton secondaryButton,
            PlayerBackground background, FrameLayout overlayContainer,
            TimeIndicatorBar timeIndicator, Space spacerTop, Space spacerBottom,
            WorkspacePager workspacePager) {
        // The final argument is the local observable-field count, so the subclass can register up
        // to four observed fields, numbered 0 to 3.
        super(bindingComponent, root, 4);
        this.collapsedContainer = collapsedContainer;
        this.collapsedMetadata = collapsedMetadata;
        this.playerControls = playerControls;
        this.playButton = playButton;
        this.controlsContainer = controlsContainer;
        this.expandedMetadata = expandedMetadata;
        this.metadataBinding = metadataBinding;
        // Each nested binding is marked as contained right after it is stored, so it is linked to
        // this parent before any bind runs.
        setContainedBinding(this.metadataBinding);
        this.progressBinding = progressBinding;
        setContainedBinding(this.progressBinding);
        this.timeBinding = timeBinding;
        setContainedBinding(this.timeBinding);
        this.pager = pager;
        this.secondaryContainer = secondaryContainer;
        this.secondaryButton = secondaryButton;
        this.background = background;
        this.overlayContainer = overlayContainer;
        this.timeIndicator = timeIndicator;
        this.spacerTop = spacerTop;
        this.spacerBottom = spacerBottom;
        this.workspacePager = workspacePager;
    }
    /**
     * Public final fields let callers reach each view straight from the binding, without a
     * findViewById lookup.
     */
    public final RelativeLayout collapsedContainer;
    public final CollapsedMetadataDisplay collapsedMetadata;
    public final PlayerControls playerControls;
    public final ImageButton playButton;
    public final ConstraintLayout controlsContainer;
    public final ExpandedMetadataDisplay expandedMetadata;
    public final AbstractPitchSpeedBinding metadataBinding;
    public final StraightforwardViewPager pager;
    public final RelativeLayout secondaryContainer;
    public final ImageButton secondaryButton;
    public final PlayerBackground background;
    public final FrameLayout overlayContainer;
    public final Space spacerTop;
    public final Space spacerBottom;
    public final AbstractRepeatLoopBinding progressBinding;
    public final TimeIndicatorBar timeIndicator;
    public final AbstractHoverWaveformBinding timeBinding;
    public final WorkspacePager workspacePager;
}
