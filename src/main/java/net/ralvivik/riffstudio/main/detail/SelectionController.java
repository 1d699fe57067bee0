/*
 * Declares the drag-and-reorder calls and position checks that a list's drag handling makes on its
 * adapter.
 */
package net.ralvivik.riffstudio.main.detail;

public interface SelectionController {
    void startDrag(int startPosition);

    void endDrag();

    void moveItem(int fromPosition, int toPosition);

    void onItemDismissed(int position);

    boolean getDataSize();

    boolean isFooterPosition(int position);

    boolean canDrop(int targetPosition);
}
