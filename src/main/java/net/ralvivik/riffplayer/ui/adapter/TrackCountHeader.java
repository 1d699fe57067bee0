/*
 * Shows stored queue tracks in a RecyclerView with a single text header that displays the track
 * count. Built on MediaRealmAdapter, it turns on the inherited hasHeader flag and supplies the
 * header layout and header binding. It creates one item type, whose TrackViewHolder fills in the
 * title, artist, icons and listeners. setExpanded switches every row between drag-handle mode and
 * options-button mode. setTrackCount rewrites the header text only when the count changes.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralvivik.riffcommon.ui.adapter.RealmRecyclerAdapter.ViewHolder;
import net.ralvivik.riffcommon.util.AlbumArtLoader;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;
import net.ralvivik.riffstudio.databinding.QueueItemBinding;
import net.ralvivik.riffstudio.shared.ViewUtils;

public final class TrackCountHeader extends MediaRealmAdapter {

   /**
    * The count is -1 until set, so the first setTrackCount with any real count, zero included,
    * builds the header text. Until then headerText stays null.
    */
   private int trackCount = -1;
   private boolean expanded;
   private String headerText;

   public TrackCountHeader(Context context, ItemActionListener listener) {
      super(context, listener);
      hasHeader = true;
   }

   /**
    * Every row's drag handle and menu depend on this flag, so the whole data set is rebound rather
    * than single items.
    */
   public final void setExpanded(boolean expand) {
      this.expanded = expand;
      notifyDataSetChanged();
   }

   @Override
   public final ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
      return new TrackViewHolder(QueueItemBinding.inflate(LayoutInflater.from(context), parent));
   }

   @Override
   protected final void onBindItem(
         ViewHolder _vh, StoredQueueTrack track, int position, List<Object> paylods)
   {
      ((TrackViewHolder) _vh).bind(track, position, this.listener, this.expanded, paylods);
      notifyItemBound(track);
   }

   public static final class TrackViewHolder extends ViewHolder {

      private final QueueItemBinding binding;
      public String itemId;

      public TrackViewHolder(QueueItemBinding binding) {
         super(binding);
         this.binding = binding;
      }

      @SuppressLint("ClickableViewAccessibility")
      public final void bind(StoredQueueTrack track,
                             int position,
                             ItemActionListener listener,
                             boolean expanded,
                             List<Object> payloads)
      {
         // itemId keeps the uuid of the track last bound to this holder, and code outside the
         // holder can read it.
         this.itemId = track.getUuid();

         Resources resources = binding.getRoot().getResources();

         //Set Title
         String title = TextUtils.isEmpty(track.getTitle()) ?
               resources.getString(R.string.unknown_title) : track.getTitle();
         // Titles are prefixed with the position passed in. For example, a track at position 3
         // with an empty title shows "3. " followed by the unknown-title string.
         binding.titleText.setText(position + ". " + title);

         //Set subtitle
         String subtitle = TextUtils.isEmpty(track.getArtist()) ?
               resources.getString(R.string.unknown_artist) : track.getArtist();
         binding.subtitleText.setText(subtitle);

         // With this payload, only the two text lines are refreshed. The icon, visibilities,
         // listeners and cover keep their earlier binding.
         if(payloads.contains("PAYLOAD_ONLY_TEXT_CHANGED")) return;

         //Set missing fields icon visibility
         ViewUtils.setVisibility(binding.missingIcon, track.getMissingFields() ? View.VISIBLE : View.INVISIBLE);

         //Set drag handle visibility
         //Context menu button visibility
         if(expanded) {
            // Expanded rows show the drag handle and hide the options button, and collapsed rows
            // do the reverse. Both branches set both views because holders are recycled.
            ViewUtils.setVisibility(binding.dragHandle, View.VISIBLE);
            ViewUtils.setVisibility(binding.optionsButton, View.INVISIBLE);
         } else {
            ViewUtils.setVisibility(binding.dragHandle, View.INVISIBLE);
            ViewUtils.setVisibility(binding.optionsButton, View.VISIBLE);
         }

         //Set clicklisteners
         binding.getRoot().setOnClickListener(view -> onRowClick(listener, track, view));
         // The touch listener reports only ACTION_DOWN, through onItemTouch, together with this
         // holder.
         binding.dragHandle.setOnTouchListener((view, motionEvent) ->
               onTouch(listener, track, view, motionEvent));

         AlbumArtLoader.loadCover(binding.albumCover, track.getUri());
      }

      private static void onRowClick(ItemActionListener listener, StoredQueueTrack track, View v) {
         if(listener != null) listener.onItemClick(track);
      }

      private boolean onTouch(
            ItemActionListener listener, StoredQueueTrack track, View v, MotionEvent event) {
         if(event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onItemTouch(track, this);
         }
         // Returning false leaves the event unconsumed, so other touch handling on the handle
         // still receives it.
         return false;
      }
   }

   @Override
   public final void bindHeader(ViewHolder holder) {
      ((TextView) holder.itemView).setText(headerText);
   }

   @Override
   public final int getHeaderLayoutId() {
      return R.layout.item_header;
   }

   @Override
   public final int getItemType(int position) {
      // Every item row uses the single item type 0, whatever its position.
      return 0;
   }

   public final void setTrackCount(int value) {
      if(value != trackCount) {
         trackCount = value;
         updateHeaderText();
      }
   }

   private void updateHeaderText() {
      // The same plural resource as the queue subtitles is used, with the count passed both to
      // pick the plural form and as the format argument.
      headerText = context.getResources().getQuantityString(
            R.plurals.item_artist_subtitle_track_count,
            trackCount, trackCount);
      // Position 0 is the header row, so only that row is rebound.
      notifyItemChanged(0);
   }
}
