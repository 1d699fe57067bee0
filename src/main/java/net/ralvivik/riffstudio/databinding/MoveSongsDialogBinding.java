/*
 * Exposes the move-songs dialog's root FrameLayout and a Spinner as public fields. Its factory
 * inflates that layout without a parent.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import net.ralvivik.riffplayer.R;

public abstract class MoveSongsDialogBinding extends ViewDataBinding {

    /**
     * Holds the same view as the binding's root, because the concrete class passes slot 0 here.
     */
    public final FrameLayout dialogRoot;
    public final Spinner targetSetlistSpinner;

    protected MoveSongsDialogBinding(DataBindingComponent bindingComponent, View root_, FrameLayout dialogRoot_, Spinner targetSetlistSpinner_) {
        super(bindingComponent, root_, 0);
        dialogRoot = dialogRoot_;
        targetSetlistSpinner = targetSetlistSpinner_;
    }

    public static MoveSongsDialogBinding inflate(LayoutInflater inflater) {
        // Null parent and no attachment: the caller adds the returned root to its own dialog or
        // container.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_move_songs, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}
