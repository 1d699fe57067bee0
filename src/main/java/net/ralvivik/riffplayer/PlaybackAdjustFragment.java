/*
 * Shows a pitch selector and a speed selector, fills them from the hosting activity's player when
 * the fragment starts, and posts every change either selector reports as a sticky
 * PlaybackSnapshot. visit injects the event bus, and inflateBinding creates the binding and makes
 * this fragment the listener of both selectors. onStart reads the binding, so inflateBinding must
 * have run first; that is checked only when the host is a RiffPlayerActivity.
 */
package net.ralvivik.riffplayer;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.player.state.PlaybackSnapshot;
import net.ralvivik.riffstudio.databinding.SoundEffectsBinding;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.main.player.PlayerValueListener;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.shared.Preconditions;

/**
 * Shows the playback adjustment selectors and posts their changes.
 */
public final class PlaybackAdjustFragment extends PanelFragment implements PlayerValueListener {
    /**
     * Filled by component.inject in visit; onValueChanged uses it, so injection must happen before
     * any selector reports a change.
     */
    EventBusHelper eventBus;
    /**
     * Set in inflateBinding; onStart asserts it is non-null before writing the current values into
     * the selectors.
     */
    private SoundEffectsBinding binding;

    @Override public final void visit(AppComponent component) {
        component.inject(this);
    }

    @Override public final ViewDataBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        binding = SoundEffectsBinding.inflate(inflater, container);
        // Both selectors share this fragment as listener, so pitch and speed changes arrive at the
        // same onValueChanged.
        binding.pitchSelector.setAdjustListener(this);
        binding.speedSelector.setAdjustListener(this);
        return binding;
    }

    @Override public final void onStart() {
        super.onStart();
        //only displays the player's current values
        Context context = requireContext();
        // When the context is not a RiffPlayerActivity, playbackHost is null and the selectors
        // keep whatever values they already show.
        PlayerControls2 playbackHost = context instanceof RiffPlayerActivity
                ? ((RiffPlayerActivity)context).player : null;
        if (playbackHost != null) {
            Preconditions.checkNotNull(binding);
            binding.pitchSelector.setSelectedValue(playbackHost.getPitchSemitones());
            binding.speedSelector.setSelectedValue(playbackHost.getSpeedPercent());
        }
    }

    @Override public final void onValueChanged(int value, float value2, boolean speed) {
        // Each reported change makes a new snapshot from the three arguments unchanged; no
        // comparison with the previous value is made.
        eventBus.postSticky(new PlaybackSnapshot(value, value2, speed));
    }
}
