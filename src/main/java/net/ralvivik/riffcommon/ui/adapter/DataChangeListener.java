/*
 * Callbacks for one changed item, or for a run of inserted or removed items.
 */
package net.ralvivik.riffcommon.ui.adapter;

public interface DataChangeListener {
  void onItemChanged(int position);
  void onRangeInserted(int positionStart, int itemCount);
  void onRangeRemoved(int positionStart, int itemCount);
}
