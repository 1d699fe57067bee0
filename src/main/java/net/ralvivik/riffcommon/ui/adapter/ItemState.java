/*
 * Mutable holder pairing an adapter and a change listener with per-item flags and two positions,
 * both of which start at -1.
 */
package net.ralvivik.riffcommon.ui.adapter;

public final class ItemState {

  public int position = -1;

  public boolean expanded;

  public int pendingPosition = -1;

  public boolean selected;

  public final RealmRecyclerAdapter adapter;

  public final DataChangeListener listener;

  public ItemState(RealmRecyclerAdapter adapter, DataChangeListener listener) {
    this.adapter = adapter;
    this.listener = listener;
  }
}
