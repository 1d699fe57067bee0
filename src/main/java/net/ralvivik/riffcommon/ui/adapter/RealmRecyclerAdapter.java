/*
 * Base RecyclerView adapter that shows an ordered Realm collection, with an optional header row at
 * adapter position 0. setData and attaching to or detaching from a RecyclerView register or remove
 * one shared change listener through the subclass's addListener and removeListener. applyChanges
 * turns each Realm change set into notify calls shifted past the header. Binding goes through
 * bindItem, which maps adapter positions to data positions before calling onBindItem, while the
 * header has its own view type and layout. Selection and saved state are delegated to a
 * SelectionHelper built in the constructor.
 */
package net.ralvivik.riffcommon.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionChangeListener;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;
import net.ralvivik.riffstudio.infra.adapter.SavedStateHolder;
import net.ralvivik.riffstudio.infra.adapter.selection.Selectable;
import net.ralvivik.riffstudio.infra.adapter.selection.SelectionHelper;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public abstract class RealmRecyclerAdapter<T, C extends OrderedRealmCollection<T>>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements SavedStateHolder, Selectable {

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public final ViewDataBinding binding;

    public ViewHolder(ViewDataBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }

  /**
   * Use {@link #getItemType(int)} instead for adapter representing items with multiple view types.
   */
  @Override
  public final int getItemViewType(int position) {
    // The header row gets the reserved view type so onCreateViewHolder can recognise it; every
    // other row asks getItemType, which returns 0 unless overridden.
    if (isHeaderPosition(position)) {
      return IDONTKNOWWHATSTHISNUMBERFORPAPAYA;
    }
    return getItemType(position);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A full bind passes an empty payload list, so subclasses only implement the payload form of
    // onBindItem.
    bindItem(((ViewHolder) holder), position, Collections.emptyList());
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    bindItem((ViewHolder) holder, position, payloads);
  }

  /**
   * Skips binding and logs a reported error when the collection is null or no longer valid, or
   * when the item is null. Otherwise it converts the adapter position to a data position: with a
   * header, position 3 reads data.get(2).
   */
  private void bindItem(ViewHolder holder, int position, List<Object> payloads) {
    if (!hasValidData()) {
      Timber.e(ReportedException.newFormatted("shouldn't be binding items with invalid data"));
      return;
    }
    // The header is checked first, so position 0 never reads the collection while a header is
    // shown.
    if (hasHeader && position == 0) {
      bindHeader(holder);
      return;
    }
    int dataPos = (hasHeader ? position - 1 : position);
    T o = data.get(dataPos);
    if (o == null) {
      Timber.e(ReportedException.newFormatted("item shouldn't be null -_- position=%d, adapterData=%s", position,
          data));
      return;
    }
    onBindItem(holder, o, position, payloads);
  }

  @Override
  public final int getItemCount() {
    // With a header and 5 items the count is 6; with invalid data only the header row remains,
    // giving 1.
    return hasHeader ? getDataCount() + 1 : getDataCount();
  }

  private int getDataCount() {
    // A null or invalidated collection counts as empty, so the list shows no rows instead of
    // reading it.
    return hasValidData() ? data.size() : 0;
  }

  private boolean isHeaderPosition(int position) {
    return hasHeader && position == 0;
  }

  @Override
  public final boolean isSelectable(int itemPosition) {
    // This makes the header row unselectable.
    return !isHeaderPosition(itemPosition);
  }

  // --- Selectable ------------------------------------------------------------

  private final SelectionHelper selectionHelper;

  @Override
  public final int getSelectedCount() {
    return selectionHelper.selectedPositions.size();
  }

  @Override
  public final void toggleSelection(int position) {
    selectionHelper.toggleSelection(position);
  }

  @Override
  public final void clearSelection(boolean notify) {
    selectionHelper.clearSelection(notify);
  }

  @Override
  public final Parcelable saveState() {
    return selectionHelper.saveState();
  }

  @Override
  public final void restoreState(Parcelable savedState) {
    selectionHelper.restoreState(savedState);
  }

  // --- Adapter Data ------------------------------------------------------------------

  public C data;

  /**
   * Realm change callback. It does nothing while isUpdatePaused returns true, and a null change
   * set falls back to a full refresh.
   */
  private void applyChanges(OrderedRealmCollection<T> collection, OrderedCollectionChangeSet changeSet) {
    if (isUpdatePaused()) return;
    if (changeSet == null) {
      notifyDataSetChanged();
      return;
    }
    // Data positions move down by one when a header is shown
    final int headerOffset = -getHeaderOffset();
    // Deletions are notified from the last range to the first
    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
    // Deletion indices refer to the old list, so later ranges are removed first. For deletions at
    // 1 (length 1) and at 5 (length 2), removing at 5 first leaves index 1 valid; removing at 1
    // first would move old index 5 to 4.
    for (int i = deletions.length - 1; i >= 0; i--) {
      OrderedCollectionChangeSet.Range range = deletions[i];
      notifyItemRangeRemoved(range.startIndex + headerOffset, range.length);
    }
    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
    // Insertions are reported after all deletions, each shifted by the header: with a header, an
    // insert at data index 0 is reported at adapter position 1.
    for (OrderedCollectionChangeSet.Range range : insertions) {
      notifyItemRangeInserted(range.startIndex + headerOffset, range.length);
    }
    OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
    for (OrderedCollectionChangeSet.Range range : modifications) {
      // Modified ranges are reported as plain changes without a payload, so they trigger a full
      // rebind of those rows.
      notifyItemRangeChanged(range.startIndex + headerOffset, range.length);
    }
  }

  /**
   * Kept in a field so that removeListener receives the same object that addListener registered.
   */
  private final OrderedRealmCollectionChangeListener<C> changeListener = this::applyChanges;

  // --- Adapter Header ------------------------------------------------------------------

  public static final int IDONTKNOWWHATSTHISNUMBERFORPAPAYA = 85883;

  protected final Context context;
  /**
   * When true, adapter position 0 is the header and data positions shift by one. Changing it does
   * not notify the RecyclerView.
   */
  protected boolean hasHeader;

  public RealmRecyclerAdapter(Context context) {
    // The selection helper receives this adapter and is created before any data is set.
    this.selectionHelper = new SelectionHelper(this);
    this.context = context;
  }

  /**
   * Subclasses return true to make applyChanges ignore incoming change sets.
   */
  protected boolean isUpdatePaused() {
    return false;
  }

  /**
   * Offset from adapter positions to data positions: -1 when a header is shown, 0 otherwise
   */
  public final int getHeaderOffset() {
    return hasHeader ? -1 : 0;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The header type inflates getHeaderLayoutId through data binding without attaching it to the
    // parent. It throws IllegalStateException when that method still returns -1.
    if (viewType == IDONTKNOWWHATSTHISNUMBERFORPAPAYA) {
      int layoutRes = getHeaderLayoutId();
      if (layoutRes != -1) {
        ViewDataBinding b = DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, parent, false);
        return new ViewHolder(b);
      }
      throw new IllegalStateException(
          "using header but not overriding getHeaderLayoutId() with a valid layoutId");
    }
    return onCreateItemViewHolder(parent, viewType);
  }

  @Override
  public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // The listener is only registered on a valid collection; detaching removes it under the same
    // check.
    if (hasValidData()) {
      addListener(data, changeListener);
    }
  }

  @Override
  public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    if (hasValidData()) {
      removeListener(data, changeListener);
    }
  }

  /**
   * Update adapter data.
   *
   * @param data Must be either RealmResults or RealmList
   */
  public final void setData(C data) {
    // The old collection's listener is removed only while it is still valid. The new one is
    // registered even before the adapter is attached, and a full refresh follows.
    if (hasValidData()) {
      removeListener(this.data, changeListener);
    }
    if (data != null) {
      addListener(data, changeListener);
    }
    this.data = data;
    notifyDataSetChanged();
  }

  protected int getItemType(int position) {
    return 0;
  }

  private boolean hasValidData() {
    // Valid means non-null and still reported valid by Realm. Every data read in this class is
    // guarded by this check.
    return data != null && data.isValid();
  }

  /*
   * === REALM ============================================================================
   */

  abstract protected void addListener(C data, OrderedRealmCollectionChangeListener<C> listener);

  abstract protected void removeListener(C data, OrderedRealmCollectionChangeListener<C> listener);

  /**
   * Create the view holder for a non-header item.
   */
  protected abstract ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

  /**
   * Bind the header's view holder. Does nothing unless overridden.
   */
  protected void bindHeader(ViewHolder holder) {
  }

  /**
   * Bind the data to the corresponding {@code ViewHolder}'s ui.
   *
   * @param holder The holder created for the item's view type.
   * @param item   The item at {@code position}.
   */
  protected abstract void onBindItem(ViewHolder holder, T item, int position,
                                     List<Object> payloads);

  /**
   * Provide a resource id pointing to the header item layout, or -1 for none.
   */
  protected int getHeaderLayoutId() {
    // -1 means no header layout, which makes onCreateViewHolder throw if a header row is
    // requested.
    return -1;
  }

  /**
   * Adapter position of the first item the matcher accepts, or -1 when none does or the data is
   * not valid.
   */
  public final int findItemPosition(ItemMatcher<T> matcher) {
    // Looping only up to getDataCount returns -1 right away for invalid data. A match at data
    // index 2 is returned as 3 when a header is shown.
    for (int dataPos = 0; dataPos < getDataCount(); dataPos++) {
      if (matcher.matches(data.get(dataPos))) {
        return hasHeader ? dataPos + 1 : dataPos;
      }
    }
    return -1;
  }

  public interface ItemMatcher<T> {
    boolean matches(T item);
  }
}
