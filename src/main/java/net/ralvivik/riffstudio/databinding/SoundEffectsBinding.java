/*
 * Gives the sound effects panel typed access to its pitch selector, speed selector and bottom
 * boundary image. inflate creates fragment_sound_effects without attaching it and returns the
 * binding, whose subclass fills these fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.player.ui.QuickPitchSelector;
import net.ralvivik.riffstudio.player.ui.QuickSpeedSelector;

public abstract class SoundEffectsBinding extends ViewDataBinding {

    public final ImageView bottomBoundary;

    /**
     * Filled from the view with id changePitchButton, so the field name and the layout id differ.
     */
    public final QuickPitchSelector pitchSelector;

    /**
     * Filled from the view with id changeSpeedButton.
     */
    public final QuickSpeedSelector speedSelector;

    protected SoundEffectsBinding(android.databinding.DataBindingComponent bindingComponent, View root_
        , ImageView bottomBoundary
        , QuickPitchSelector pitchSelector
        , QuickSpeedSelector speedSelector
        ) {
        super(bindingComponent, root_, 0);
        this.bottomBoundary = bottomBoundary;
        this.pitchSelector = pitchSelector;
        this.speedSelector = speedSelector;
    }

    public static SoundEffectsBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (SoundEffectsBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_sound_effects, root, false, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}
