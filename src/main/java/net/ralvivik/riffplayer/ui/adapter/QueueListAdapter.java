/*
 * Turns a list of stored queues into a RecyclerView list with sections. Callers assign queues and
 * currentQueueId, then call refreshItems. That method sorts the queues by type into a flat items
 * list mixed with shared SectionMarker sentinels, and pushes the change through DiffUtil.
 * getItemViewType maps each entry to a view type. onCreateViewHolder and onBindViewHolder turn
 * that type into one of five BindingViewHolder subclasses, and clicks go back out through
 * QueueActionListener. Tapping the on-the-fly header flips onTheFlyExpanded and rebuilds the
 * items.
 */
package net.ralvivik.riffplayer.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffcommon.ui.DividerDecoration;
import timber.log.Timber;
import net.ralvivik.riffcommon.util.DurationFormatter;
import net.ralvivik.riffcommon.util.TextSeparators;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.data.queue.BasicStoredQueue;
import net.ralvivik.riffstudio.databinding.ExpandableHeaderBinding;
import net.ralvivik.riffstudio.databinding.FavoritesQueueItemBinding;
import net.ralvivik.riffstudio.databinding.HeaderItemBinding;
import net.ralvivik.riffstudio.databinding.PlaylistsEmptyStateBinding;
import net.ralvivik.riffstudio.databinding.QueueListItemBinding;

/**
 * As a DividerDecoration.ViewHolderFilter, it also tells a divider decoration which rows to skip.
 */
public final class QueueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
   implements DividerDecoration.ViewHolderFilter
{
   /**
    * These are single shared instances. SectionMarker has no equals of its own, so equals here
    * means the same reference, and the diff callback relies on that.
    */
   private final static SectionMarker namedHeader = new SectionMarker();
   private final static SectionMarker onTheFlyHeader = new SectionMarker();
   private final static SectionMarker footerMarker = new SectionMarker();

   private final QueueActionListener listener;
   /**
    * These are the inputs for refreshItems. Assigning them alone changes nothing on screen until
    * refreshItems runs.
    */
   public List<BasicStoredQueue> queues;
   public String currentQueueId;

   private boolean onTheFlyExpanded;

   /**
    * These are the rows as shown, each either a BasicStoredQueue or one of the three markers.
    * refreshItems replaces the whole list rather than editing it in place.
    */
   ArrayList<Object> items = new ArrayList<>();

   public QueueListAdapter(QueueActionListener listener) {
      this.listener = listener;
   }

   @Override
   public final int getItemCount() {
      return items.size();
   }

   /**
    * Rebuilds the rows from queues and currentQueueId. If queues is null the list becomes empty.
    * Otherwise the order is favorites, then the named header, then the named queues, or the footer
    * when there are none, then, if there are unnamed queues, the on-the-fly header followed by
    * those queues when expanded. E.g. one fixed queue and no named or unnamed ones gives [fixed,
    * namedHeader, footerMarker].
    */
   public final void refreshItems() {
      ArrayList<Object> newItems = new ArrayList<>();

      if(queues != null) {
         List<BasicStoredQueue> favoriteQueues = new ArrayList<>();
         List<BasicStoredQueue> namedQueues = new ArrayList<>();
         List<BasicStoredQueue> onTheFlyQueues = new ArrayList<>();

         // queue types: 2 = fixed, 1 = named, 0 = unnamed
         for(BasicStoredQueue queue : queues) {
            // A null currentQueueId never matches. The current queue is left out only when it is
            // unnamed.
            boolean isCurrentQueue = queue.getUuid().equals(currentQueueId);

            // A queue whose type is outside 0 to 2 falls through every branch and is dropped.
            if(queue.getType() == 2) {
               favoriteQueues.add(queue);
            }

            else if(queue.getType() == 1) {
               namedQueues.add(queue);
            }

            else if(queue.getType() == 0
                  && !isCurrentQueue)
            {
               onTheFlyQueues.add(queue);
            }
         }

         newItems.addAll(favoriteQueues);

         // The named header is present whenever queues is non-null, even with no named queues.
         newItems.add(namedHeader);

         if(namedQueues.size() > 0) {
            newItems.addAll(namedQueues);
         } else {
            newItems.add(footerMarker);
         }

         // While collapsed, only the header row is added, so tapping it is the only way to reveal
         // these queues.
         if(onTheFlyQueues.size() > 0) {
            newItems.add(onTheFlyHeader);
            if(onTheFlyExpanded) {
               newItems.addAll(onTheFlyQueues);
            }
         }
      }

      // The diff is taken against the old items before the field is replaced. Dispatch comes after
      // the swap, so the adapter already reports the new size when RecyclerView applies the
      // changes.
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
            new QueueDiffCallback(items, newItems));

      items = newItems;
      diffResult.dispatchUpdatesTo(this);
   }

   // view types: 0 queue, 1 favorites, 2 named header, 3 on-the-fly header, 4 footer
   @Override
   public final int getItemViewType(int position) {
      // Any marker other than onTheFlyHeader and footerMarker maps to 2. The favorites row is
      // picked by its fixed uuid, not by type, and onCreateViewHolder must use the same mapping.
      Object item = items.get(position);

      if(item instanceof SectionMarker) {
         if(item.equals(onTheFlyHeader)) {
            return 3;
         }
         if(item.equals(footerMarker)) {
            return 4;
         }
         return 2;
      } else
      if(((BasicStoredQueue) item).getUuid().equals("67e4c2c0-c3ac-4706-a111-dad35dbc2a9e"))
      {
         return 1;
      }
      return 0;
   }

   @Override
   public final boolean isExcluded(RecyclerView.ViewHolder viewHolder) {
      // Only plain queue rows take dividers. Headers, the footer and the favorites row are all
      // excluded.
      return !(viewHolder instanceof QueueViewHolder);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
      if(type == 0) {
         return QueueViewHolder.create(parent);
      }

      if(type == 1) {
         return FavoritesViewHolder.create(parent);
      }

      if(type == 2) {
         return NamedHeaderViewHolder.create(parent);
      }

      if(type == 3) {
         // The header row shares the adapter's own click listener, which is what toggles the
         // section.
         return ExpandableHeaderViewHolder.create(parent, headerClickListener);
      }

      if(type == 4) {
         return FooterViewHolder.create(parent);
      }

      throw new IllegalArgumentException("invalid type");
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder _viewHolder, int position) {
      BindingViewHolder viewHolder = (BindingViewHolder) _viewHolder;
      Object item = items.get(position);

      // The footer has nothing to bind, so only the two header markers need work here.
      if(item instanceof SectionMarker) {
         if(item.equals(onTheFlyHeader)) {
            ((ExpandableHeaderViewHolder) viewHolder).setExpanded(onTheFlyExpanded);
         }
         else if(!item.equals(footerMarker)) {
            ((NamedHeaderViewHolder) viewHolder).bind((SectionMarker) item);
         }
         return;
      }

      if(!(item instanceof BasicStoredQueue)) {
         throw new IllegalArgumentException("invalid item");
      }

      BasicStoredQueue queue = (BasicStoredQueue) item;

      // This uses the same uuid test as getItemViewType, so the cast matches the holder created
      // for this row.
      if(queue.getUuid().equals("67e4c2c0-c3ac-4706-a111-dad35dbc2a9e")) {
         ((FavoritesViewHolder) viewHolder).bind(queue, listener);
      } else {
         ((QueueViewHolder) viewHolder).bind(queue, listener);
      }
   }

   public static final class SectionMarker {
   }

   /**
    * Flipping the flag and rebuilding adds or removes the on-the-fly rows through DiffUtil.
    * areContentsTheSame always reports this header as changed, so it is rebound too and its caret
    * turns.
    */
   private final View.OnClickListener headerClickListener = new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
         onTheFlyExpanded ^= true;
         refreshItems();
      }
   };

   public final static class FooterViewHolder
         extends BindingViewHolder<PlaylistsEmptyStateBinding>
   {
      static FooterViewHolder create(ViewGroup parent) {
         return new FooterViewHolder(
               PlaylistsEmptyStateBinding.inflate(
                     LayoutInflater.from(parent.getContext()),
                     parent));
      }

      private FooterViewHolder(PlaylistsEmptyStateBinding binding) {
         super(binding);
      }
   }

   /**
    * Rows keep their identity as markers by reference and as queues by uuid. Queue contents are
    * compared with BasicStoredQueue.equals.
    */
   public static final class QueueDiffCallback extends DiffUtil.Callback
   {
      private final ArrayList<Object> oldItems, newItems;

      public QueueDiffCallback(ArrayList<Object> oldItems, ArrayList<Object> newItems) {
         this.oldItems = oldItems;
         this.newItems = newItems;
      }

      @Override
      public final int getOldListSize() {
         return oldItems.size();
      }

      @Override
      public final int getNewListSize() {
         return newItems.size();
      }

      @Override
      public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
         Object oi = oldItems.get(oldItemPosition);
         Object ni = newItems.get(newItemPosition);

         if(oi instanceof SectionMarker && ni instanceof SectionMarker) {
            return oi == ni;
         }
         if(oi instanceof BasicStoredQueue && ni instanceof BasicStoredQueue) {
            BasicStoredQueue oq = (BasicStoredQueue) oi;
            BasicStoredQueue nq = (BasicStoredQueue) ni;
            return oq.getUuid().equals(nq.getUuid());
         }

         // A marker never matches a queue, so a row that switches between the two becomes a
         // removal plus an insertion.
         return false;
      }

      @Override
      public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
         Object oi = oldItems.get(oldItemPosition);
         Object ni = newItems.get(newItemPosition);

         // Only the on-the-fly header is always reported as changed, so setExpanded runs again
         // after a toggle. The other markers never need rebinding.
         if(oi instanceof SectionMarker) {
            if(oi.equals(QueueListAdapter.onTheFlyHeader)) {
               return false;
            }
            return true;
         }

         // DiffUtil calls this only for pairs that areItemsTheSame accepted, so both sides are
         // queues at this point.
         BasicStoredQueue oq = (BasicStoredQueue) oi;
         BasicStoredQueue nq = (BasicStoredQueue) ni;

         return oq.equals(nq);
      }
   }

   public final static class ExpandableHeaderViewHolder
         extends BindingViewHolder<ExpandableHeaderBinding>
   {
      static ExpandableHeaderViewHolder create(ViewGroup parent, View.OnClickListener listener) {
         return new ExpandableHeaderViewHolder(
               ExpandableHeaderBinding.inflate(
                     LayoutInflater.from(parent.getContext()),
                     parent),
               listener);
      }

      private ExpandableHeaderViewHolder(ExpandableHeaderBinding binding,
                                        View.OnClickListener listener)
      {
         super(binding);
         binding.header.setText(R.string.queues_list_header_on_the_fly_queues);
         // Both the header text and the whole row trigger the toggle.
         binding.header.setOnClickListener(listener);
         binding.getRoot().setOnClickListener(listener);
      }

      public final void setExpanded(boolean expanded) {
         // The caret sits at 0 degrees when expanded and is turned 180 degrees when collapsed.
         binding.caret.setRotation(expanded ? 0 : 180);
      }
   }

   public final static class NamedHeaderViewHolder
         extends BindingViewHolder<HeaderItemBinding>
   {
      static NamedHeaderViewHolder create(ViewGroup parent) {
         return new NamedHeaderViewHolder(
               HeaderItemBinding.inflate(
                     LayoutInflater.from(parent.getContext()),
                     parent));
      }

      private NamedHeaderViewHolder(HeaderItemBinding binding) {
         super(binding);
      }

      public final void bind(SectionMarker h) {
         // Only the namedHeader instance is accepted, and any other marker throws.
         if(!h.equals(namedHeader)) {
            throw new IllegalArgumentException("invalid header");
         }

         binding.headerText.setText(R.string.queues_list_header_named_queues);
      }
   }

   /** no context menu **/
   public final static class FavoritesViewHolder
         extends BindingViewHolder<FavoritesQueueItemBinding>
   {
      static FavoritesViewHolder create(ViewGroup parent) {
         return new FavoritesViewHolder(
               FavoritesQueueItemBinding.inflate(
                     LayoutInflater.from(parent.getContext()),
                     parent));
      }

      private FavoritesViewHolder(FavoritesQueueItemBinding binding) {
         super(binding);
      }

      public final void bind(BasicStoredQueue fixed, QueueActionListener listener) {
         Context context = binding.getRoot().getContext();
         String title = context.getString(R.string.queue_name_favorites);
         binding.titleText.setText(title);

         // The count is passed twice: once to pick the plural form and once as the format
         // argument.
         String subtitle1 = resources().getQuantityString(
               R.plurals.item_artist_subtitle_track_count,
               fixed.getTrackCount(), fixed.getTrackCount());
         String subtitle2 = DurationFormatter.formatDuration(
               resources(), fixed.getTotalDuration(), true);
         CharSequence subtitle = TextSeparators.joinWithSeparators(
               resources(), subtitle1, subtitle2);
         binding.subtitleText.setText(subtitle);

         // INVISIBLE rather than GONE keeps this row's layout the same as queue rows while
         // offering no menu.
         binding.optionsButton.setVisibility(View.INVISIBLE);
         binding.getRoot().setOnClickListener(view -> onItemClick(listener, fixed, view));
      }

      private static void onItemClick(QueueActionListener listener,
                                      BasicStoredQueue queue, View v) {
         listener.visit(queue);
      }
   }

   public final static class QueueViewHolder extends BindingViewHolder<QueueListItemBinding> {

      static QueueViewHolder create(ViewGroup parent) {
         return new QueueViewHolder(
               QueueListItemBinding.inflate(
                     LayoutInflater.from(parent.getContext()),
                     parent));
      }

      private QueueViewHolder(QueueListItemBinding binding) {
         super(binding);
      }

      public final void bind(BasicStoredQueue queue, QueueActionListener listener) {
         Context context = binding.getRoot().getContext();
         String title;

         // Unnamed queues are titled by their age. For example, a queue created 125 minutes ago is
         // 7,500,000 ms old. That is past 90 minutes and under 24 hours, and 7,500,000 / 3,600,000
         // truncates to 2, giving "2 hours ago".
         if(queue.getType() == 0) {
            long created = queue.getDateCreated();
            // values below this are taken as seconds
            if(created < 1000000000000L) {
               created = created * 1000;
            }
            long now = System.currentTimeMillis();

            String minutesAgo = "";

            // A creation time in the future, or one that is not positive, leaves the string empty,
            // and that empty string is what goes into the title format.
            if(created <= now && created > 0) {
               if(now - created < DateUtils.MINUTE_IN_MILLIS) {
                  minutesAgo = "Just now";
               } else if (now - created < 2 * DateUtils.MINUTE_IN_MILLIS) {
                  minutesAgo = "A minute ago";
               } else if (now - created < 50 * DateUtils.MINUTE_IN_MILLIS) {
                  // Integer division floors, so 49 minutes 59 seconds reads "49 minutes ago". From
                  // 50 minutes on, the text becomes "An hour ago".
                  minutesAgo =  (now - created) / DateUtils.MINUTE_IN_MILLIS + " minutes ago";
               } else if (now - created < 90 * DateUtils.MINUTE_IN_MILLIS) {
                  minutesAgo = "An hour ago";
               } else if (now - created < 24 * DateUtils.HOUR_IN_MILLIS) {
                  minutesAgo = (now - created) / DateUtils.HOUR_IN_MILLIS + " hours ago";
               } else if (now - created < 48 * DateUtils.HOUR_IN_MILLIS) {
                  minutesAgo = "Yesterday";
               } else {
                  // From 48 hours, the age is shown in whole days. For example, 80 hours gives "3
                  // days ago".
                  minutesAgo = (now - created) / DateUtils.DAY_IN_MILLIS + " days ago";
               }
            }

            title = resources().getString(R.string.queue_list_created_title, minutesAgo);
            TextViewCompat.setTextAppearance(binding.titleText, R.style.UnsavedQueueItemTitle);
         } else if(queue.getType() == 1) {
            title = queue.getName();
            TextViewCompat.setTextAppearance(binding.titleText, R.style.SimpleItemTitle);
         } else if(queue.getType() == 2) {
            // A fixed queue here must carry the same fixed uuid as the favorites row, and any
            // other fixed queue throws.
            if(!queue.getUuid().equals("67e4c2c0-c3ac-4706-a111-dad35dbc2a9e")) {
               throw new IllegalArgumentException("invalid fixed queue");
            }
            title = context.getString(R.string.queue_name_favorites);
            TextViewCompat.setTextAppearance(binding.titleText, R.style.SimpleItemTitle);
         } else {
            throw new IllegalArgumentException("invalid queue type");
         }

         binding.titleText.setText(title);

         int count = queue.getTrackCount();
         String subtitle1 = resources().getQuantityString(
               R.plurals.item_artist_subtitle_track_count,
               count, count);
         String subtitle2 = DurationFormatter.formatDuration(
               resources(), queue.getTotalDuration(), true);
         CharSequence subtitle = TextSeparators.joinWithSeparators(resources(), subtitle1, subtitle2);
         binding.subtitleText.setText(subtitle);

         // Each art string becomes one Uri, in the same order as the list.
         binding.queueArt.setImageUris(toUris(queue.getArtArray()));
         binding.queueArt.setBaseColor(ContextCompat.getColor(context, R.color.gunmetal));
         Timber.d("bind - artUris=%s", queue.getArtArray());

         binding.getRoot().setOnClickListener(view -> onRowClick(listener, queue, view));

         // The fixed favorites queue gets no menu. Every other row shows the options button wired
         // to onMenuClick. Both branches set visibility because holders are recycled between rows.
         if((queue.getType() == 2)
               && queue.getUuid().equals("67e4c2c0-c3ac-4706-a111-dad35dbc2a9e"))
         {
            binding.optionsButton.setVisibility(View.INVISIBLE);
         } else {
            binding.optionsButton.setOnClickListener(view -> onMenuClick(listener, queue, view));
            binding.optionsButton.setVisibility(View.VISIBLE);
         }
      }

      private static void onRowClick(QueueActionListener listener, BasicStoredQueue queue, View v) {
         listener.visit(queue);
      }

      private static void onMenuClick(QueueActionListener listener, BasicStoredQueue queue, View v) {
         listener.onMenuClick(v, queue);
      }

      private static Uri[] toUris(RealmList<String> array) {
         // The array has the same length as the list, so an empty list gives an empty array.
         Uri[] uris = new Uri[array.size()];
         for(int i = 0, s = array.size(); i < s; i++) {
            uris[i] = Uri.parse(array.get(i));
         }
         return uris;
      }
   }

   /**
    * Base holder that keeps the data binding whose root is the item view, so subclasses reach
    * their views through binding.
    */
   public static class BindingViewHolder<T extends ViewDataBinding>
         extends RecyclerView.ViewHolder
   {
      protected final T binding;
      public BindingViewHolder(T binding) {
         super(binding.getRoot());
         this.binding = binding;
      }
      /**
       * Resources are looked up from the item view's context each time this is called.
       */
      protected final Resources resources() {
         return itemView.getContext().getResources();
      }
   }

   public interface QueueActionListener {
      void visit(BasicStoredQueue queue);
      void onMenuClick(View anchor, BasicStoredQueue queue);
   }
}
