/*
 * Fills an artist header with the artist name and up to three art images, and drives its content
 * animation from the expansion value. setMetadata, updateExpansion and notifyBaseColorApplied all
 * check the binding that createHeaderView creates, so that method must run first. Art URIs arrive
 * through a callback from AlbumArtLoader, and the first image also feeds generatePalette. When the
 * applied base color arrives, it tints the placeholders of all three art views.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.util.AlbumArtLoader;
import net.ralvivik.riffcommon.util.UnknownText;
import net.ralvivik.riffstudio.databinding.ArtistHeaderContentBinding;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.image.CoverArtLoader;

public class ArtistHeaderView extends AlbumHeaderLayout {

    private ArtistHeaderContentBinding binding3;

    public ArtistHeaderView(Context context) {
        this(context, null);
    }

    public ArtistHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View createHeaderView() {
        binding3 = ArtistHeaderContentBinding.inflate(LayoutInflater.from(getContext()), this);
        return binding3.getRoot();
    }

    public void setMetadata(Playlist playlist) {
        Preconditions.checkNotNull(binding3);

        binding3.title.setText(UnknownText.getArtistOrUnknown(getContext(), playlist));
        // The second and third art views get translucent black overlays with alpha 0x20 and 0x40
        // out of 0xFF, so each later image is dimmer.
        binding3.artistArt1.setForeground(new ColorDrawable(0x20000000));
        binding3.artistArt2.setForeground(new ColorDrawable(0x40000000));

        AlbumArtLoader.loadAlbumArtUris(playlist.id, (uris) -> loadArtUris(uris));
    }

    private void loadArtUris(Uri[] uris) {
        // With no URIs, generatePalette still runs with null so that a base color is derived, and
        // the art views are left as they were.
        if (uris.length == 0) {
            generatePalette((Bitmap) null);
            return;
        }

        binding3.artistArt0.setArtUri(uris[0]);
        // Missing slots are set to null; for example, two URIs leave artistArt2 without an image.
        binding3.artistArt1.setArtUri(uris.length > 1 ? uris[1] : null);
        binding3.artistArt2.setArtUri(uris.length > 2 ? uris[2] : null);

        String uri = uris[0].toString();
        BaseApplication.getComponent().getPicasso().load(uri).into(CoverArtLoader.createTarget(this::generatePalette));
    }

    @Override
    protected final void updateExpansion(float expansion) {
        super.updateExpansion(expansion);
        Preconditions.checkNotNull(binding3);
        binding3.motionLayout.setProgress(expansion);
    }

    @Override
    public final void notifyBaseColorApplied(int color) {
        super.notifyBaseColorApplied(color);
        Preconditions.checkNotNull(binding3);
        binding3.artistArt0.setPlaceholderTint(color);
        binding3.artistArt1.setPlaceholderTint(color);
        binding3.artistArt2.setPlaceholderTint(color);
    }
}
