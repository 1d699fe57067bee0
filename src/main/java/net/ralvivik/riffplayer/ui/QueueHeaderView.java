/*
 * Queue header whose cover frame holds either an ImageQuadView of cover arts (standard mode) or a
 * white heart on a fixed color (favorites mode). createHeaderView must run before every other
 * method, because each of them checks the binding it inflates. setMode builds the frame's child.
 * setAlbumArtUriArray and updateHeader then fill it, and the base color is passed on to the quad
 * view. Expansion changes drive the motion layout.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.widget.ImageViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.Objects;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.util.ColorFilters;
import net.ralvivik.riffcommon.util.DurationFormatter;
import net.ralvivik.riffcommon.util.TextSeparators;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.QueueHeaderContentBinding;
import net.ralvivik.riffstudio.main.master.ui.ImageQuadView;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.image.CoverArtLoader;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

/**
 * Header of a queue: a quad of cover arts for regular queues, or a heart icon for favorites.
 */
public class QueueHeaderView extends AlbumHeaderLayout {

    /**
     * NOT_SETUP is only the initial value; setMode moves to the other two modes and never back.
     */
    public enum HeaderMode {
        NOT_SETUP, STANDARD_HEADER, FAVORITES_HEADER
    }

    /**
     * Null until createHeaderView inflates it; the methods that use it check it first.
     */
    private QueueHeaderContentBinding binding;

    private HeaderMode mode = HeaderMode.NOT_SETUP;

    public QueueHeaderView(Context context) {
        this(context, null);
    }

    public QueueHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public final View createHeaderView() {
        binding = QueueHeaderContentBinding.inflate(LayoutInflater.from(getContext()), this);
        return binding.getRoot();
    }

    public final void updateHeader(String name, long totalDuration) {
        Preconditions.checkNotNull(binding);

        Resources res = getResources();

        // Any mode other than STANDARD_HEADER, including NOT_SETUP, ignores name and shows the
        // favorites title.
        binding.title.setText(mode == HeaderMode.STANDARD_HEADER ?
                name : res.getString(R.string.queue_name_favorites));


        String durationText = DurationFormatter.formatDuration(res, totalDuration, true);
        binding.caption.setText(TextSeparators.joinWithSeparators(res,
                res.getString(R.string.hero_header_queue), durationText));
    }

    /**
     * Only valid in standard mode, because getImageQuadView casts the frame's child to
     * ImageQuadView; call setMode(STANDARD_HEADER) first.
     */
    public void setAlbumArtUriArray(String[] uris) {
        if (mode != HeaderMode.STANDARD_HEADER)
            throw new IllegalStateException("invalid mode");

        getImageQuadView().setImageUris(uris);

        // An empty array still produces a palette, from a null bitmap; otherwise only the first
        // URI's image is loaded asynchronously and used for the palette.
        if (uris.length == 0) {
            generatePalette((Bitmap) null);
        }
        else {
            BaseApplication.getComponent().getPicasso()
                    .load(uris[0])
                    .into(CoverArtLoader.createTarget(this::generatePalette));
        }
    }

    public void setMode(HeaderMode mode) {
        Preconditions.checkNotNull(binding);

        // A request for the mode already set falls through both checks and does nothing, so
        // repeated calls don't rebuild the frame.
        if (mode == HeaderMode.STANDARD_HEADER && this.mode != HeaderMode.STANDARD_HEADER) {
            final ImageQuadView quadView = new ImageQuadView(getContext());
            binding.coverArtFrame.removeAllViews();
            binding.coverArtFrame.addView(quadView);
            this.mode = HeaderMode.STANDARD_HEADER;
            return;
        }

        if (mode == HeaderMode.FAVORITES_HEADER && this.mode != HeaderMode.FAVORITES_HEADER) {
            final ImageView imageViewCover = new ImageView(getContext());
            binding.coverArtFrame.removeAllViews();
            binding.coverArtFrame.addView(imageViewCover);
            binding.coverArtFrame.setBackgroundColor(
                    android.support.v4.content.ContextCompat.getColor(getContext(), R.color.favoritesQueueHeader));
            // The mode must change before notifyBaseColorApplied below, otherwise the override
            // would cast the new ImageView to ImageQuadView.
            this.mode = HeaderMode.FAVORITES_HEADER;

            final int padding = DisplayUtils.dpToPx(48.0f);
            imageViewCover.setImageDrawable(
                    android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_filled));
            imageViewCover.setPadding(padding, padding, padding, padding);
            ImageViewCompat.setImageTintList(imageViewCover, ColorStateList.valueOf(Color.WHITE));

            // Favorites has no cover to take a palette from, so the fixed color tints the
            // background and is reported as the base color directly.
            int headerColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.favoritesQueueHeader);
            super.binding.background
                    .setColorFilter(ColorFilters.tintFilter(headerColor));
            notifyBaseColorApplied(headerColor);
        }
    }

    private ImageQuadView getImageQuadView() {
        // The cast holds only in standard mode, where setMode leaves an ImageQuadView as the
        // frame's only child.
        return (ImageQuadView)Objects.requireNonNull(binding)
                .coverArtFrame.getChildAt(0);
    }

    @Override
    public final void notifyBaseColorApplied(int baseColor) {
        super.notifyBaseColorApplied(baseColor);
        Preconditions.checkNotNull(binding);

        // Only standard mode has a quad view to tint; favorites keeps its fixed color.
        if (mode == HeaderMode.STANDARD_HEADER) {
            int backgroundColor = baseColor;
            getImageQuadView().setBaseColor(backgroundColor);
        }
    }

    @Override
    protected final void updateExpansion(float expandFactor) {
        super.updateExpansion(expandFactor);
        Preconditions.checkNotNull(binding);
        // The expand factor is used directly as motion layout progress, which spans 0 to 1.
        binding.motionLayout.setProgress(expandFactor);
    }
}
