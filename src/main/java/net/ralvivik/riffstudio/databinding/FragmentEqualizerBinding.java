/*
 * Gives typed, final handles to six views of the equalizer fragment layout, and a static inflate
 * that builds the binding from that layout through DataBindingUtil. The class is abstract: a
 * subclass looks up the views and passes them to the protected constructor, which stores each one
 * once.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.EqualizerView;

public abstract class FragmentEqualizerBinding extends ViewDataBinding {

    public final ImageView bottomBoundary;
    public final Guideline bottomGuideline;
    public final EqualizerView equalizerView;
    public final Spinner presetsSpinner;
    public final Button resetButton;
    public final Guideline topGuideline;

    protected FragmentEqualizerBinding(DataBindingComponent _bindingComponent, View _root
            , ImageView bottomBoundary
            , Guideline bottomGuideline
            , EqualizerView equalizerView
            , Spinner presetsSpinner
            , Button resetButton
            , Guideline topGuideline
    ) {
        // The third argument is the number of observable local fields the binding tracks, and 0
        // means nothing in this layout is watched for changes.
        super(_bindingComponent, _root, 0);
        this.bottomBoundary = bottomBoundary;
        this.bottomGuideline = bottomGuideline;
        this.equalizerView = equalizerView;
        this.presetsSpinner = presetsSpinner;
        this.resetButton = resetButton;
        this.topGuideline = topGuideline;
    }

    public static FragmentEqualizerBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // attachToParent is false, so root only supplies layout parameters and the caller must add
        // the returned root view to a parent itself.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_equalizer, root, false, DataBindingUtil.getDefaultComponent());
    }
}
