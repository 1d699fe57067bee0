/*
 * Exposes the workspace pager layout's left and right MirrorViews and its WaveformWorkspace as
 * final fields, plus a factory that inflates view_workspace_pager into a parent and returns the
 * typed binding. The constructor only stores the views.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformWorkspace;
import net.ralvivik.riffstudio.shared.ui2.MirrorView;

public abstract class WorkspacePagerBinding extends ViewDataBinding {

    protected WorkspacePagerBinding(DataBindingComponent bindingComponent, View root_
        , MirrorView leftMirror, MirrorView rightMirror, WaveformWorkspace waveformWorkspace
    ) {
        // No observable local fields.
        super(bindingComponent, root_, 0);
        this.leftMirror = leftMirror;
        this.rightMirror = rightMirror;
        this.waveformWorkspace = waveformWorkspace;
    }
        public final MirrorView leftMirror;
        public final MirrorView rightMirror;
        public final WaveformWorkspace waveformWorkspace;
    
    public static WorkspacePagerBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Attaches the inflated view to root; the cast requires the layout to map to a subclass of
        // this type.
        return (WorkspacePagerBinding)DataBindingUtil.inflate(inflater, R.layout.view_workspace_pager, root, true, DataBindingUtil.getDefaultComponent());
    }
}
