/*
 * Fills an album header with cover art, title and caption, and drives its content animation from
 * the parent layout's expansion value. createHeaderView inflates the content binding that
 * setMetadata and updateExpansion both check, so the header view must be created before either of
 * them runs. Cover art loads asynchronously through Picasso. On success the displayed bitmap feeds
 * generatePalette, and on failure generatePalette gets null.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.image.AlbumArtRequestHandler;
import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.util.TextSeparators;
import net.ralvivik.riffcommon.util.UnknownText;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.AlbumHeaderContentBinding;
import net.ralvivik.riffstudio.shared.Preconditions;

public class AlbumHeaderView extends AlbumHeaderLayout {

    private AlbumHeaderContentBinding binding2;

    public AlbumHeaderView(Context context) {
        this(context, null);
    }

    public AlbumHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View createHeaderView() {
        binding2 = AlbumHeaderContentBinding.inflate(LayoutInflater.from(getContext()), this);
        return binding2.getRoot();
    }

    public void setMetadata(Album album) {
        Preconditions.checkNotNull(binding2);

        Uri uri = AlbumArtRequestHandler.albumArtUri(album.id);
        RequestCreator x1 = BaseApplication.getComponent().getPicasso().load(uri);
        x1.placeholder(R.drawable.no_cover_new);
        x1.noFade();
        x1.fit();
        // The callback runs once the asynchronous load finishes. A palette is generated only when
        // the image view then holds a BitmapDrawable with a bitmap; any other drawable type leaves
        // the palette untouched.
        x1.into(binding2.coverArt, new Callback() {
            @Override
            public void onSuccess() {
                if (binding2 != null) {
                    Drawable drawable = binding2.coverArt.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (bitmap != null) {
                            generatePalette(bitmap);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                // A failed load still triggers color derivation, just with no bitmap to sample.
                generatePalette((Bitmap) null);
            }
        });

        Resources resources = getResources();
        binding2.title.setText(UnknownText.getAlbumOrUnknown(getContext(), album));

        CharSequence caption;
        // With a year, the caption joins the artist and the year using the shared separator
        // resources. Without one it shows only the artist, or its unknown text.
        if (UnknownText.hasYear(album)) {
            caption = TextSeparators.joinWithSeparators(
                    resources,
                    UnknownText.getArtistOrUnknown(getContext(), album),
                    UnknownText.getYearOrUnknown(getContext(), album));
        } else {
            caption = UnknownText.getArtistOrUnknown(getContext(), album);
        }
        binding2.caption.setText(caption);
    }

    @Override
    protected final void updateExpansion(float expansion) {
        super.updateExpansion(expansion);
        Preconditions.checkNotNull(binding2);
        // Passes the expansion value unchanged as the content root's progress, so the content
        // animation tracks how far the header is expanded.
        binding2.mRoot.setProgress(expansion);
    }
}
