/*
 * Declares typed, final handles to the thirty-eight views of the now-playing layout, from the
 * playback buttons and text views to the ad container and workspace switcher. It also holds two
 * protected layout variables, one for a playback controller and one for a colour scheme. The class
 * is abstract, so a subclass finds the views and passes them to the constructor in its exact
 * parameter order, while inflate builds the binding from the layout through DataBindingUtil.
 * Unlike the other bindings here, this one asks the base class for one observable local field.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import net.ralvivik.riffplayer.NowPlayingControls;
import net.ralvivik.riffplayer.PlaybackControlsState;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ui.ArtHeroView;
import net.ralvivik.riffplayer.ui.NowPlayingRecyclerBackgroundView;
import net.ralvivik.riffplayer.ui.SplitTimeIndicatorBar;
import net.ralvivik.riffplayer.ui.SwipeableButtonSwitcher;
import net.ralvivik.riffplayer.ui.WorkspaceSwitcher;

public abstract class FragmentNowPlayingBinding extends ViewDataBinding {

    /**
     * Holds the PlaybackControlsState layout variable. Nothing in this class writes it, so it
     * stays null until a subclass sets it.
     */
    protected PlaybackControlsState mColorScheme;

    /**
     * Holds the NowPlayingControls layout variable, which is likewise left null by this class.
     */
    protected NowPlayingControls mPlaybackController;

    /**
     * AdView comes from the Google Mobile Ads library. Like every view field below, it is assigned
     * once in the constructor and can't be reassigned.
     */
    public final AdView adView;
    public final ArtHeroView artHeroView;
    public final NowPlayingRecyclerBackgroundView nowPlayingRecyclerBackground;
    public final ImageButton previousButton;
    public final ImageButton nextButton;
    public final SwipeableButtonSwitcher playModeSwitcher;
    public final ConstraintLayout controlsLayout;
    public final ConstraintLayout infoLayout;
    public final ImageButton shuffleButton;
    public final ImageButton favoriteButton;
    /**
     * A ConstraintLayout Guideline is not drawn; it only gives other views a line to be
     * constrained against.
     */
    public final Guideline centerGuideline;
    public final ConstraintLayout bottomLayout;
    public final ImageView albumArt;
    public final ImageButton playPauseButton;
    public final TextView titleText;
    public final TextView artistText;
    public final TextView albumText;
    public final FrameLayout queueContainer;
    public final FrameLayout artContainer;
    public final ImageButton repeatButton;
    public final ProgressBar progressBar;
    public final ImageButton equalizerButton;
    public final SwipeableButtonSwitcher secondarySwitcher;
    public final ImageButton optionsButton;
    public final ImageButton queueButton;
    public final ImageButton lyricsButton;
    public final ImageButton shareButton;
    public final ImageButton moreButton;
    /**
     * A custom view held only by type here; this class sets nothing on it.
     */
    public final SplitTimeIndicatorBar timeIndicatorBar;
    public final LinearLayout infoPanel;
    public final FrameLayout adContainer;
    /**
     * A Space view draws nothing and only takes up room in the layout.
     */
    public final Space spacer;
    public final TextView elapsedTimeText;
    public final TextView totalTimeText;
    public final TextView subtitleText;
    public final TextView extraText;
    public final ImageButton backButton;
    public final WorkspaceSwitcher workspaceSwitcher;

    /**
     * Each parameter maps to the field of the same name. A subclass must pass the views in exactly
     * this order: many share a type, such as the thirteen ImageButtons or seven TextViews, so a
     * swap would still compile but point fields at the wrong views.
     */
    protected FragmentNowPlayingBinding(DataBindingComponent _bindingComponent, View _root
            , AdView adView
            , ArtHeroView artHeroView
            , NowPlayingRecyclerBackgroundView nowPlayingRecyclerBackground
            , ImageButton previousButton
            , ImageButton nextButton
            , SwipeableButtonSwitcher playModeSwitcher
            , ConstraintLayout controlsLayout
            , ConstraintLayout infoLayout
            , ImageButton shuffleButton
            , ImageButton favoriteButton
            , Guideline centerGuideline
            , ConstraintLayout bottomLayout
            , ImageView albumArt
            , ImageButton playPauseButton
            , TextView titleText
            , TextView artistText
            , TextView albumText
            , FrameLayout queueContainer
            , FrameLayout artContainer
            , ImageButton repeatButton
            , ProgressBar progressBar
            , ImageButton equalizerButton
            , SwipeableButtonSwitcher secondarySwitcher
            , ImageButton optionsButton
            , ImageButton queueButton
            , ImageButton lyricsButton
            , ImageButton shareButton
            , ImageButton moreButton
            , SplitTimeIndicatorBar timeIndicatorBar
            , LinearLayout infoPanel
            , FrameLayout adContainer
            , Space spacer
            , TextView elapsedTimeText
            , TextView totalTimeText
            , TextView subtitleText
            , TextView extraText
            , ImageButton backButton
            , WorkspaceSwitcher workspaceSwitcher
    ) {
        // The 1 makes the base class reserve one observable local field, where the other bindings
        // in this package pass 0.
        super(_bindingComponent, _root, 1);
        // Plain assignments in declaration order, with no null check on any view.
        this.adView = adView;
        this.artHeroView = artHeroView;
        this.nowPlayingRecyclerBackground = nowPlayingRecyclerBackground;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.playModeSwitcher = playModeSwitcher;
        this.controlsLayout = controlsLayout;
        this.infoLayout = infoLayout;
        this.shuffleButton = shuffleButton;
        this.favoriteButton = favoriteButton;
        this.centerGuideline = centerGuideline;
        this.bottomLayout = bottomLayout;
        this.albumArt = albumArt;
        this.playPauseButton = playPauseButton;
        this.titleText = titleText;
        this.artistText = artistText;
        this.albumText = albumText;
        this.queueContainer = queueContainer;
        this.artContainer = artContainer;
        this.repeatButton = repeatButton;
        this.progressBar = progressBar;
        this.equalizerButton = equalizerButton;
        this.secondarySwitcher = secondarySwitcher;
        this.optionsButton = optionsButton;
        this.queueButton = queueButton;
        this.lyricsButton = lyricsButton;
        this.shareButton = shareButton;
        this.moreButton = moreButton;
        this.timeIndicatorBar = timeIndicatorBar;
        this.infoPanel = infoPanel;
        this.adContainer = adContainer;
        this.spacer = spacer;
        this.elapsedTimeText = elapsedTimeText;
        this.totalTimeText = totalTimeText;
        this.subtitleText = subtitleText;
        this.extraText = extraText;
        this.backButton = backButton;
        this.workspaceSwitcher = workspaceSwitcher;
    }

    public static FragmentNowPlayingBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Passes attachToParent as false along with the default binding component, so the caller
        // must add the returned root view to a parent itself.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_now_playing, root, false, DataBindingUtil.getDefaultComponent());
    }
}
