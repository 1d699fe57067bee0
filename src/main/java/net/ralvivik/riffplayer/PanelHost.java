/*
 * Swaps the now-playing controls for a hosted panel fragment and back, animating both views and
 * the header text. showPanel adds the fragment into infoPanel and arms its ready listener. When
 * the panel's views are about to draw, revealPanel fades the controls out and the panel in.
 * hidePanel runs the reverse and removes the fragment once its fade ends. The transitioning flag
 * and activePanel together allow one panel at a time and reject calls while an animation runs.
 */
package net.ralvivik.riffplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.TextViewCompat;
import android.view.View;

import net.ralvivik.riffplayer.ui.QueueFragment;
import net.ralvivik.riffstudio.databinding.FragmentNowPlayingBinding;
import net.ralvivik.riffstudio.shared.ViewUtils;

public final class PanelHost {
    final FragmentNowPlayingBinding binding;
    final FragmentManager fragmentManager;

    PanelFragment activePanel;
    String headerTitle;
    /**
     * True from the start of a show or hide until the infoPanel animation's end listener clears
     * it.
     */
    boolean transitioning;

    public PanelHost(FragmentNowPlayingBinding binding,
            FragmentManager fragmentManager) {
        this.binding = binding;
        this.fragmentManager = fragmentManager;
        // Drop panels left over from a previous instance.
        final String[] tags = new String[]{
                "media-queue",
                "equalizer",
                "audio-params"
        };
        // A new host starts with activePanel null, so panels restored by the FragmentManager under
        // these tags could never be hidden; they are removed instead.
        for (String tag : tags) {
            final Fragment panel = fragmentManager.findFragmentByTag(tag);
            if (panel != null) {
                fragmentManager.beginTransaction().remove(panel).commit();
            }
        }
    }

    private void revealPanel(PanelFragment panel) {
        // Clearing the listener keeps a later pre-draw of re-created views from starting the
        // reveal again.
        panel.readyListener = null;
        binding.controlsLayout.animate()
                .alpha(0).scaleX(1.05f).scaleY(1.05f)
                .setStartDelay(0)
                .setDuration(150L)
                .start();
        binding.infoPanel.setVisibility(View.VISIBLE);
        binding.infoPanel.setAlpha(0);
        binding.infoPanel.setScaleX(0.95f);
        binding.infoPanel.setScaleY(0.95f);
        // The controls fade out from 0 to 150 ms while the panel fades in from 75 to 225 ms, so
        // the two overlap by 75 ms.
        binding.infoPanel.animate()
                .alpha(1).scaleX(1).scaleY(1)
                .setStartDelay(75L)
                .setDuration(150L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        transitioning = false;
                    }
                })
                .start();

        binding.shuffleButton.setVisibility(View.INVISIBLE);
        binding.favoriteButton.setVisibility(View.VISIBLE);
        binding.previousButton.animate()
                .rotationBy(90).start();

        TextViewCompat.setTextAppearance(binding.albumText, R.style.PanelHeader);
        // The queue panel shows headerTitle, an EqualizerFragment shows the equalizer title, and
        // any other panel shows the sound-effects title.
        if (activePanel instanceof QueueFragment) {
            binding.albumText.setText(headerTitle);
        }
        else {
            binding.albumText.setText((activePanel instanceof EqualizerFragment)
                    ? R.string.panel_header_equalizer
                    : R.string.panel_header_sound_effects);
        }
    }

    final void showPanel(PanelFragment panel, String tag,
            boolean isMediaQueue) {
        if (transitioning || activePanel != null) {
            return;
        }
        transitioning = true;

        // INVISIBLE rather than GONE keeps the container in the layout while the fragment's views
        // are created; revealPanel later makes it VISIBLE at zero alpha.
        binding.infoPanel.setVisibility(View.INVISIBLE);
        ViewUtils.setVisibility(binding.totalTimeText, (isMediaQueue) ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(binding.elapsedTimeText, (isMediaQueue) ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(binding.spacer, (isMediaQueue) ? View.GONE : View.VISIBLE);

        fragmentManager.beginTransaction()
                .add(binding.infoPanel.getId(), panel, tag)
                .commit();
        // The panel is revealed once its views are about to be drawn.
        panel.readyListener = () -> revealPanel(panel);
        this.activePanel = panel;
    }

    public final boolean hidePanel() {
        if (transitioning || activePanel == null) {
            return false;
        }
        // The local copy lets the end listener remove the right fragment after activePanel has
        // already been cleared.
        final PanelFragment panel = activePanel;
        activePanel = null;
        transitioning = true;

        // This mirrors the reveal: the panel fades out from 0 to 150 ms, and the controls return
        // from 75 to 225 ms, matching the 225 ms rotation of the previous button.
        binding.controlsLayout.animate()
                .alpha(1).scaleX(1).scaleY(1)
                .setStartDelay(75L)
                .setDuration(150L)
                .setListener(null)
                .start();
        binding.infoPanel.animate()
                .alpha(0).scaleX(0.95f).scaleY(0.95f)
                .setStartDelay(0)
                .setDuration(150L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        binding.infoPanel.setVisibility(View.GONE);
                        // The fragment is removed only after the fade, so its views stay visible
                        // while fading; transitioning stays true until then, so showPanel is
                        // refused meanwhile.
                        fragmentManager.beginTransaction().remove(panel).commit();
                        transitioning = false;
                    }
                })
                .start();

        binding.shuffleButton.setVisibility(View.VISIBLE);
        binding.favoriteButton.setVisibility(View.INVISIBLE);
        binding.previousButton.animate()
                .rotationBy(-90)
                .setDuration(225L)
                .start();

        binding.albumText.setText(R.string.now_playing_header_now_playing);
        TextViewCompat.setTextAppearance(binding.albumText, R.style.NowPlayingHeader);
        return true;
    }
}
