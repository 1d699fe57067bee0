/*
 * Selection operations an adapter offers, by row position.
 */
package net.ralvivik.riffstudio.infra.adapter.selection;

public interface Selectable {
    int getSelectedCount();
    boolean isSelectable(int position);
    void toggleSelection(int position);
    void clearSelection(boolean animate);
}
