/*
 * Callback that receives the position of a single removed item.
 */
package net.ralvivik.riffcommon.ui.adapter;

public interface ItemRemovalListener {
  void onItemRemoved(int position);
}
