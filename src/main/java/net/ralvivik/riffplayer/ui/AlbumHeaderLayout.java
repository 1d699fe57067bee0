/*
 * Collapsing app-bar header that tints its background from art and reports how far it is
 * collapsed. The constructor inflates the shared binding, applies a default dark tint, listens for
 * offset changes, gets the subclass view from createHeaderView(), sizes it to two fifths of the
 * screen height and inserts it into the collapsing toolbar. Each offset change becomes an
 * expansion fraction, which drives a parallax shift and a three-valued state reported to
 * StateChangeListener. generatePalette() retints the background from a bitmap in the background
 * and reports the chosen color to BaseColorListener.
 */
package net.ralvivik.riffplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ralvivik.riffcommon.util.ColorFilters;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.BaseHeaderBinding;

/**
 * Base class for artist or album header with collapsing toolbar.
 * The header background is tinted with a color generated from the art.
 */
public abstract class AlbumHeaderLayout extends AppBarLayout {

    public interface StateChangeListener {
        void onStateChanged(int newState, int oldState);
    }

    public interface BaseColorListener {
        void onBitmapBaseColorApplied(int baseColor);
    }

    private StateChangeListener stateListener;
    private BaseColorListener baseColorListener;

    final BaseHeaderBinding binding;
    private final View headerView;

    /**
     * Fallback color, used both as the initial tint and whenever no bitmap or no muted swatch is
     * available.
     */
    private final int primaryDark;

    /**
     * Starts at 0 (not collapsed), so no state callback fires until the header first leaves that
     * state.
     */
    private int state = 0;

    public AlbumHeaderLayout(Context context) {
        this(context, null);
    }

    public AlbumHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate common base elements with data binding
        binding = BaseHeaderBinding.inflate(LayoutInflater.from(context), this);
        binding.background.setImageResource(R.drawable.album_fragment_bg);
        primaryDark = ContextCompat.getColor(getContext(), R.color.colorPrimaryDark);
        binding.background.setColorFilter(ColorFilters.tintFilter(primaryDark));

        // Listen for offset changes to update state and perform transformations
        addOnOffsetChangedListener((OnOffsetChangedListener) this::onOffsetChanged);

        AppBarElevation.bindElevation(this);

        // Provide header specific view subclass
        headerView = createHeaderView();

        // Set header height to 2/5 of the screen height
        final ViewGroup.LayoutParams headerLayoutParams = headerView.getLayoutParams();
        // The context must be an Activity; any other context throws ClassCastException here.
        final Activity activity = (Activity) getContext();
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final Point screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
        // Integer arithmetic: on a 1920 px tall display the header gets 1920 * 2 / 5 = 768 px.
        headerLayoutParams.height = screenSize.y * 2 / 5;

        // Add to collapsing toolbar layout
        binding.collapsingToolbar.addView(headerView, 1);
    }

    /**
     * Provides the header view subclass.
     * @return The header view.
     */
    public abstract View createHeaderView();

    /* Accessor */

    public Toolbar getToolbar() {
        return binding.toolbar;
    }

    public int getState() {
        return state;
    }

    /* Listeners */

    public void setStateChangeListener(StateChangeListener listener) {
        stateListener = listener;
    }

    public void setOnBitmapBaseColorAppliedListener(BaseColorListener baseColorListener) {
        this.baseColorListener = baseColorListener;
    }

    /* Events */

    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset runs from 0 when fully expanded to -maxY when fully collapsed. With maxY =
        // 400 and offset -100: curY = 300 and expansion = 1 - 300/400 = 0.25.
        final int maxY = appBarLayout.getTotalScrollRange();
        final int curY = verticalOffset + maxY;
        final float expansion = 1f - (float) curY / maxY;
        updateExpansion(expansion);
    }

    /**
     * Only the top margins in the existing layout params change, so the shift takes effect on the
     * next layout pass. Toolbar and header get the same inset so they stay aligned.
     */
    public final void applyWindowInsets(WindowInsetsCompat insets) {
        final int topInset = insets.getSystemWindowInsetTop();

        // Push both toolbar and header down by top inset
        final ViewGroup.MarginLayoutParams toolbarLayoutParams = (MarginLayoutParams) binding.toolbar.getLayoutParams();
        toolbarLayoutParams.topMargin = topInset;
        final ViewGroup.MarginLayoutParams headerLayoutParams = (MarginLayoutParams) headerView.getLayoutParams();
        headerLayoutParams.topMargin = topInset;
    }

    /**
     * A null bitmap reports primaryDark without retinting. Otherwise the palette is built in the
     * background, and the result reaches onPaletteGenerated through Palette's async listener.
     */
    protected void generatePalette(Bitmap bitmap) {
        if (bitmap == null) {
            notifyBaseColorApplied(primaryDark);
            return;
        }

        final Palette.Builder builder = Palette.from(bitmap);
        Palette.PaletteAsyncListener listener = this::onPaletteGenerated;
        builder.generate(listener);
    }

    private void onPaletteGenerated(Palette palette) {
        int dominantColor = primaryDark;
        // The muted swatch may be missing for some images; primaryDark is then used for both the
        // tint and the listener.
        final Palette.Swatch swatch = palette.getSwatchForTarget(Target.MUTED);
        if (swatch != null) {
            dominantColor = swatch.getRgb();

        }
        binding.background.setColorFilter(ColorFilters.tintFilter(dominantColor));
        notifyBaseColorApplied(dominantColor);
    }

    /* Methods */

    public void notifyBaseColorApplied(int color) {
        if (baseColorListener != null) {
            baseColorListener.onBitmapBaseColorApplied(color);
        }
    }

    /**
     * Main scroll update method.
     * Updates view position and state according to scroll parameter.
     * @param expansion 0: no scroll offset to 1: fully scrolled
     */
    protected void updateExpansion(float expansion) {
        // Parallax: the background moves down by half the scrolled fraction of the height. For
        // example, 800 px high at expansion 0.5 gives 200 px.
        binding.background.setTranslationY(getMeasuredHeight() * expansion / 2);

        // 0: no scroll offset, 2: fully scrolled, 1: in between
        final int newState;
        // Exact float comparisons work here because onOffsetChanged gives exactly 0 at offset 0
        // and exactly 1 at offset -maxY.
        if (expansion == 0f) {
            newState = 0;
        } else if (expansion == 1f) {
            newState = 2;
        } else {
            newState = 1;
        }
        // The listener is called only on a transition, with the new state first and the old state
        // second.
        if (newState != state) {
            int oldState = state;
            state = newState;
            if (stateListener != null) {
                stateListener.onStateChanged(newState, oldState);
            }
        }
    }
}
