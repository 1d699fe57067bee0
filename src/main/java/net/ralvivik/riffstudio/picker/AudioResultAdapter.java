/*
 * Binds pages of search results, each an IndexedValue holding a Song, to list rows that show the
 * title, an artist and album line, the file's display name and album art. Rows report taps through
 * the optional listener. The diff callback decides which rows are rebound when a new page list is
 * submitted.
 */
package net.ralvivik.riffstudio.picker;

import android.annotation.SuppressLint;
import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Objects;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.component.AppComponent;
import net.ralvivik.riffcommon.medialib.IndexedValue;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.util.UnknownText;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.ItemResultBinding;

public final class AudioResultAdapter extends PagedListAdapter {

    public interface OnItemTappedListener {
        void onItemTapped(Song song);
    }

    private final Context context;

    /**
     * Set by the owning screen after construction; while it is null, taps on rows are ignored.
     */
    OnItemTappedListener listener;

    protected AudioResultAdapter(Context context) {
        super(new AudioResultDiffCallback());
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The row is inflated without a parent view, the case that the InflateParams suppression
        // covers.
        return new ViewHolder(ItemResultBinding.inflate(
                LayoutInflater.from(context)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        IndexedValue indexedValue = (IndexedValue) getItem(position);
        if (indexedValue == null) {
            // we're not supporting placeholders, so null entries
            // shouldn't happen, if they do is a bug.
            throw new IllegalStateException("not supporting " +
                    "placeholders, shouldn't get nulls");
        }
        Song song = (Song) indexedValue.value;
        viewHolder.binding.title
                .setText(UnknownText.getTitleOrUnknown(context, song));
        // Each non-empty field adds one formatted piece, artist first and then album. For a song
        // with both, the line holds both pieces in that order; with neither, the view is hidden.
        // Concatenating onto a String keeps only the text of each converted piece.
        String postTitle = "";
        if (!TextUtils.isEmpty(song.artist)) {
            postTitle = postTitle + Html.fromHtml(context.getString(
                    R.string.picker_audio_result_post_title_piece, song.artist));
        }
        if (!TextUtils.isEmpty(song.album)) {
            postTitle = postTitle + Html.fromHtml(context.getString(
                    R.string.picker_audio_result_post_title_piece, song.album));
        }
        if (!TextUtils.isEmpty(postTitle)) {
            viewHolder.binding.artist.setText(postTitle);
            viewHolder.binding.artist.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.artist.setVisibility(View.GONE);
        }
        String displayName = !TextUtils.isEmpty(song.displayName) ?
                song.displayName : context.getResources()
                .getString(R.string.picker_search_filename_unknown);
        viewHolder.binding.subtitle.setText(displayName);
        viewHolder.binding.root.setOnClickListener(
                view -> notifyItemTapped(song, view));
        ImageView albumCover = viewHolder.binding.albumCover;
        AppComponent component = BaseApplication.getComponent();
        // requireNonNull turns a failed vector load, for which create returns null, into an
        // immediate NullPointerException.
        Drawable placeholder = Objects.requireNonNull(android.support.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                R.drawable.no_cover_search, context.getTheme()));
        // album art is only looked up when both media store ids are known
        if (song.albumId != -1 && song.id != -1) {
            Picasso picasso = component.getPicasso();
            long albumId = song.albumId;
            long audioId = song.id;
            RequestCreator request = picasso.load(String.format("%s://mediaStoreAlbumArt/%d/%d", "mediaStoreAlbumArt",
                    Long.valueOf(albumId), Long.valueOf(audioId))).placeholder(placeholder);
            request.fit();
            request.into(albumCover, null);
            // Returning here skips the direct placeholder assignment below, which is used for
            // songs that lack either id.
            return;
        }
        // Setting the placeholder also replaces any art left on a recycled row by an earlier song.
        albumCover.setImageDrawable(placeholder);
    }

    private void notifyItemTapped(Song song, View view) {
        if (listener != null) {
            listener.onItemTapped(song);
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemResultBinding binding;

        public ViewHolder(ItemResultBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }

    /**
     * Both checks use the same test, so two entries count as unchanged when position and song URI
     * match, even if the title, artist or other fields differ; such rows are not rebound.
     */
    static final class AudioResultDiffCallback
            extends android.support.v7.util.DiffUtil.ItemCallback<IndexedValue<Song>> {
        @Override
        public final boolean areItemsTheSame(IndexedValue<Song> oldItem,
                               IndexedValue<Song> newItem) {
            return hasSameIdentity(oldItem, newItem);
        }

        @Override
        public final boolean areContentsTheSame(IndexedValue<Song> oldItem,
                               IndexedValue<Song> newItem) {
            return hasSameIdentity(oldItem, newItem);
        }

        private static boolean hasSameIdentity(IndexedValue<Song> oldItem,
                                                      IndexedValue<Song> newItem) {
            // The old entry's value.uri must be non-null, or equals throws a NullPointerException.
            return oldItem.position == newItem.position
                    && oldItem.value.uri.equals(newItem.value.uri);
        }
    }
}
