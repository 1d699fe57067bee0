/*
 * Exposes the waveform workspace layout's scroll view, full-area container, overlay and waveform
 * as final fields, and a factory that inflates view_waveform_workspace into a parent and returns
 * the typed binding. The constructor only stores the views that a subclass locates.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.main.player.ui.waveform.Waveform;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.main.player.ui.waveform.overlay.WaveformOverlay;

public abstract class WaveformWorkspaceBinding extends ViewDataBinding {

    protected WaveformWorkspaceBinding(DataBindingComponent bindingComponent, View root_
        , Waveform waveform, FrameLayout waveformFullAreaContainer, WaveformOverlay waveformOverlay, WaveformScrollView waveformScrollView
    ) {
        // No observable local fields.
        super(bindingComponent, root_, 0);
        this.waveform = waveform;
        this.waveformFullAreaContainer = waveformFullAreaContainer;
        this.waveformOverlay = waveformOverlay;
        this.waveformScrollView = waveformScrollView;
    }
        public final Waveform waveform;
        public final FrameLayout waveformFullAreaContainer;
        public final WaveformOverlay waveformOverlay;
        public final WaveformScrollView waveformScrollView;
    
    public static WaveformWorkspaceBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Inflation and attachment to root happen in one call; the cast throws ClassCastException
        // if the layout maps to another binding type.
        return (WaveformWorkspaceBinding)DataBindingUtil.inflate(inflater, R.layout.view_waveform_workspace, root, true, DataBindingUtil.getDefaultComponent());
    }
}
