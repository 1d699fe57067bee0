/*
 * Loads cover images into views through the app's Picasso instance, and builds lists of album art
 * Uris off the calling thread. The two loadCover overloads differ only in source type. Each
 * cancels any pending request for the view and uses a vector placeholder. It then either starts a
 * fitted load or, with no source, leaves the placeholder. loadAlbumArtUris builds the Uri list on
 * the component's executor and hands it back through the component's handler, and showAlbumArt
 * feeds that result into an ImageStackView.
 */
package net.ralvivik.riffcommon.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Objects;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.image.AlbumArtRequestHandler;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.di.AppComponent;
import net.ralvivik.riffplayer.ui.ImageStackView;
import net.ralvivik.riffstudio.infra.MediaStoreUtils;

public final class AlbumArtLoader {

    public interface AlbumArtUrisCallback {
        void onAlbumArtUrisReady(Uri[] uris);
    }

    /**
     * The id string is handed to Picasso as the image location, so it must be something Picasso
     * can load.
     */
    public static void loadCover(ImageView destination, String trackId) {
        net.ralvivik.riffcommon.component.AppComponent c = BaseApplication.getComponent();
        Context context = destination.getContext();
        Picasso picasso = c.getPicasso();
        // Cancelling first stops an earlier request for a recycled view from landing after this
        // one.
        picasso.cancelRequest(destination);
        Resources resources = context.getResources();
        // Built anew on each call. requireNonNull turns a failed vector inflation into an
        // immediate NullPointerException.
        Drawable placeholder = Objects.requireNonNull(VectorDrawableCompat.create(
                resources, R.drawable.no_cover_new, context.getTheme()));
        RequestCreator request;
        if (trackId != null) {
            request = picasso.load(trackId)
                    .placeholder(placeholder);
        } else {
            // No source means no request at all, and the placeholder stays as the final image.
            destination.setImageDrawable(placeholder);
            return;
        }
        // fit() resizes to the view's own dimensions, so Picasso waits until the view has been
        // laid out.
        request.fit();
        request.into(destination, null);
    }

    public static void loadCover(ImageView destination, Uri artUri) {
        net.ralvivik.riffcommon.component.AppComponent c = BaseApplication.getComponent();
        Context context = destination.getContext();
        Picasso picasso = c.getPicasso();
        picasso.cancelRequest(destination);
        Resources resources = context.getResources();
        Drawable placeholder = Objects.requireNonNull(VectorDrawableCompat.create(
                resources, R.drawable.no_cover_new, context.getTheme()));
        RequestCreator request;
        if (artUri != null) {
            request = picasso.load(artUri)
                    .placeholder(placeholder);
        } else {
            destination.setImageDrawable(placeholder);
            return;
        }
        request.fit();
        request.into(destination, null);
    }

    public static void loadAlbumArtUris(
            final long albumId, final AlbumArtUrisCallback callback
    ) {
        // The resolver is fetched on the calling thread and captured; only the query runs on the
        // executor.
        final AppComponent application = RiffPlayerApplication.getComponent2();
        final ContentResolver resolver = application.getContext().getContentResolver();
        application.getExecutor().submit(() -> queryAlbumArtUris(resolver, albumId, application, callback));
    }

    private static void queryAlbumArtUris(
            ContentResolver resolver, long albumId, AppComponent application,
            AlbumArtUrisCallback callback
    ) {
        // One Uri per returned id, in the same order. An empty list yields an empty array, not
        // null.
        List<Long> albumIds = MediaStoreUtils.getArtistAlbumIds(resolver, albumId);
        Uri[] uris = new Uri[albumIds.size()];
        int i = 0, len = uris.length;
        while (i < len) {
            uris[i] = AlbumArtRequestHandler.albumArtUri(albumIds.get(i));
            i++;
        }
        // The callback runs through the handler, not on the executor thread.
        application.getHandler().post(() -> notifyUris(callback, uris));
    }

    private static void notifyUris(AlbumArtUrisCallback callback, Uri[] nullableUris) {
        callback.onAlbumArtUrisReady(nullableUris);
    }

    public static void showAlbumArt(ImageStackView imageStackView, long albumId) {
        // Clearing first keeps previous images from showing while the query is pending.
        imageStackView.setImageUris(null);
        AlbumArtLoader.loadAlbumArtUris(albumId, imageStackView::setImageUris);
    }

}
