/*
 * Builds Android popup menus for track rows, artist rows, the media queue header and album
 * headers, and turns each chosen item into a call on a listener. Track and artist menus are
 * installed as click handlers on a more button, and each click creates a new PopupMenu; the queue
 * and album menus are shown at once. The track, artist and album actions reach the host through
 * the anchor view's Context, which must implement TrackActions, ArtistActionListener or
 * AlbumActionListener. Only play-with-context and the queue items go to a listener passed in by
 * the caller.
 */
package net.ralvivik.riffplayer.ui.menu;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.Collections;

import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.AlbumActionListener;
import net.ralvivik.riffplayer.ArtistActionListener;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.TrackActions;
import net.ralvivik.riffstudio.shared.Preconditions;

public final class PopupMenus {

    // TRACK LIST //////////////////////////
    // Track menu.
    public static void attachTrackMenu(View moreButton, Song track, boolean includeViewAlbum,
                                       boolean includeViewArtist, TrackMenuListener aActionListener) {
        // Replaces any earlier click listener on the button. Each click builds a new menu from the
        // track and flags captured here, so the menu uses the values given at attach time.
        moreButton.setOnClickListener(view ->
                showTrackMenu(aActionListener, track,
                        includeViewAlbum, includeViewArtist, view));
    }

    /**
     * Inflates the track options, routes clicks to handleTrackMenuItem, and hides the view-album
     * and view-artist entries when their flags are false. For example, showViewAlbum false with
     * showViewArtist true hides only view-album.
     */
    private static void showTrackMenu(TrackMenuListener aClickListener,
                                      Song track, boolean showViewAlbum,
                                      boolean showViewArtist, View moreButton) {
        PopupMenu trackMenu = new PopupMenu(moreButton.getContext(), moreButton);
        trackMenu.inflate(R.menu.track_metadata_options);
        trackMenu.setOnMenuItemClickListener(menuItem ->
                handleTrackMenuItem(moreButton, aClickListener, track, menuItem));

        // Hiding has to come after inflate, because findItem looks the ids up in the inflated
        // menu.
        if (!showViewAlbum) {
            trackMenu.getMenu().findItem(R.id.action_view_album)
                    .setVisible(false);
        }
        if (!showViewArtist) {
            trackMenu.getMenu().findItem(R.id.action_view_artist)
                    .setVisible(false);
        }

        trackMenu.show();
    }

    /**
     * Returns true when the item was dispatched. It returns false for unknown ids, and for every
     * id when the anchor's Context is not a TrackActions. That includes play-with-context, even
     * though that action goes to aclickListener rather than the Context.
     */
    private static boolean handleTrackMenuItem(View moreButton, TrackMenuListener aclickListener,
                                               Song track, MenuItem item) {
        Context context = moreButton.getContext();
        if (!(context instanceof TrackActions)) {
            return false;
        }
        TrackActions actionListener = (TrackActions) context;
        switch (item.getItemId()) {
            case R.id.action_view_album:
                actionListener.viewAlbum(track);
                return true;
            case R.id.action_view_artist:
                actionListener.viewArtist(track);
                return true;
            case R.id.action_add_to_playlist:
                // addToPlaylist takes a list, so the one track is wrapped in an immutable
                // single-element list.
                actionListener.addToPlaylist(Collections.singletonList(track));
                return true;
            case R.id.action_add_to_favorites:
                actionListener.addTrackToFavorites(track);
                return true;
            case R.id.action_play_with_context:
                aclickListener.onPlayTrackWithContextClick(track);
                return true;
            case R.id.action_add_next_in_queue:
                actionListener.playTrackNext(track);
                return true;
            case R.id.action_add_to_end_of_queue:
                actionListener.addTrackToEndOfQueue(track);
                return true;
            default:
                return false;
        }
    }

    // ARTIST LIST ////////////////////////////
    // Artist menu
    public static void attachArtistMenu(View moreButton, Playlist artist) {
        // Builds the menu at click time, the same way the track menu does; the artist is passed as
        // a Playlist.
        moreButton.setOnClickListener(view -> showArtistMenu(artist, view));
    }

    private static void showArtistMenu(Playlist artist, View moreButton) {
        PopupMenu artistMenu = new PopupMenu(moreButton.getContext(), moreButton);
        artistMenu.inflate(R.menu.artist_metadata_options);
        artistMenu.setOnMenuItemClickListener(menuItem ->
                handleArtistMenuItem(moreButton, artist, menuItem));
        artistMenu.show();
    }

    /**
     * Dispatches to the Context as an ArtistActionListener. Returns false without acting when the
     * Context does not implement it or the id is unknown.
     */
    private static boolean handleArtistMenuItem(View moreButton, Playlist artist, MenuItem item) {
        Context context = moreButton.getContext();
        if (!(context instanceof ArtistActionListener)) {
            return false;
        }
        ArtistActionListener listener = (ArtistActionListener) context;
        switch (item.getItemId()) {
            case R.id.action_play_all_tracks:
                listener.playAll(artist);
                return true;
            case R.id.action_add_all_tracks_to_queue:
                listener.addAllToQueue(artist);
                return true;
            default:
                return false;
        }
    }

    /**
     * Receives the one track action that is not routed through the Context.
     */
    public interface TrackMenuListener {
        void onPlayTrackWithContextClick(Song track);
    }

    // QUEUE LIST //////////////////////////////
    public interface QueueMenuListener {
        /**
         * Receives every queue menu item id; its return value becomes the popup's handled result.
         */
        boolean onItemClicked(@IdRes int itemId);
    }

    /**
     * Unlike the track and artist menus, this shows the popup immediately, anchored to the header.
     * Save-as-playlist is visible only when hasJustPlayed is true.
     */
    public static void showQueueMenu(View header, boolean hasJustPlayed,
                                     QueueMenuListener clickListener) {
        PopupMenu trackMenu = new PopupMenu(header.getContext(), header);
        trackMenu.inflate(R.menu.media_queue_options);
        trackMenu.setOnMenuItemClickListener(menuItem ->
                handleQueueMenuItem(clickListener, menuItem));
        Menu menu = trackMenu.getMenu();
        MenuItem saveAsPlaylistItem = menu.findItem(R.id.action_save_as_playlist);
        saveAsPlaylistItem.setVisible(hasJustPlayed);
        trackMenu.show();
    }

    private static boolean handleQueueMenuItem(QueueMenuListener clickListener, MenuItem item) {
        @IdRes int itemId = item.getItemId();
        return clickListener.onItemClicked(itemId);
    }

    // Album menu
    public static void attachAlbumMenu(View header, Album album) {
        // Shows the popup at once, like showQueueMenu, rather than setting a click listener on
        // header.
        PopupMenu albumMenuPopup = new PopupMenu(header.getContext(), header);
        albumMenuPopup.inflate(R.menu.album_metadata_options);
        albumMenuPopup.setOnMenuItemClickListener(menuItem ->
                handleAlbumMenuItem(header, album, menuItem));
        albumMenuPopup.show();
    }

    /**
     * For the two known ids, requires the header's Context to implement AlbumActionListener,
     * checked with Preconditions.checkState before the cast. Unknown ids return false without that
     * check.
     */
    private static boolean handleAlbumMenuItem(View header, Album album, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_play:
                Preconditions.checkState(header.getContext() instanceof AlbumActionListener, null);
                ((AlbumActionListener) header.getContext()).playAlbum(album);
                return true;
            case R.id.action_add_tracks_to_queue:
                Preconditions.checkState(header.getContext() instanceof AlbumActionListener, null);
                ((AlbumActionListener) header.getContext()).addAlbumToQueue(album);
                return true;
            default:
                return false;
        }
    }
}
