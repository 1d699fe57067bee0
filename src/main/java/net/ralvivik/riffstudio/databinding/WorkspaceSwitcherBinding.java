/*
 * Exposes the workspace switcher layout's two MirrorViews, two separator views, two Guidelines and
 * its WaveformWorkspace as final fields, with a factory that inflates view_workspace_switcher into
 * a parent and returns the typed binding. The constructor stores exactly what the subclass passes
 * and looks nothing up.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformWorkspace;
import net.ralvivik.riffstudio.shared.ui2.MirrorView;

public abstract class WorkspaceSwitcherBinding extends ViewDataBinding {

    protected WorkspaceSwitcherBinding(DataBindingComponent bindingComponent, View root_
        , MirrorView leftMirror, MirrorView rightMirror, View firstSeparator, View secondSeparator
        , Guideline firstGuideline, Guideline secondGuideline, WaveformWorkspace waveformWorkspace
    ) {
        // No observable local fields.
        super(bindingComponent, root_, 0);
        this.leftMirror = leftMirror;
        this.rightMirror = rightMirror;
        this.firstSeparator = firstSeparator;
        this.secondSeparator = secondSeparator;
        this.firstGuideline = firstGuideline;
        this.secondGuideline = secondGuideline;
        this.waveformWorkspace = waveformWorkspace;
    }
        public final MirrorView leftMirror;
        public final MirrorView rightMirror;
        public final View firstSeparator;
        public final View secondSeparator;
        public final Guideline firstGuideline;
        public final Guideline secondGuideline;
        public final WaveformWorkspace waveformWorkspace;
    
    public static WorkspaceSwitcherBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Adds the inflated view to root; the cast throws ClassCastException if the layout maps to
        // another binding type.
        return (WorkspaceSwitcherBinding)DataBindingUtil.inflate(inflater, R.layout.view_workspace_switcher, root, true, DataBindingUtil.getDefaultComponent());
    }
}
