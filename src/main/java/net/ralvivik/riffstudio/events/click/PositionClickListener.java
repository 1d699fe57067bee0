package net.ralvivik.riffstudio.events.click;

import android.view.View;

/**
 * Delegate click listener which passes the position of the associated data item
 * along with the clicked view.
 */
public final class PositionClickListener implements View.OnClickListener {

    /**
     * Callback executed when the bound view is clicked.
     */
    public interface OnPositionClickListener {
        /**
         * @param position The item's position, given at the listener's setup
         * @param v The view that was clicked.
         */
        void onPositionClick(int position, View v);
    }

    /**
     * Fixed at construction, so a view that is recycled or moved needs a new listener to report
     * its current position.
     */
    final OnPositionClickListener listener;
    final int position;

    /**
     * Constructs a delegate click listener which will call the given callback
     * when the bound view is clicked.
     *
     * @param listener a callback to call when the item is clicked.
     * @param position the position of the data item associated with the item represented by this listener
     */
    public PositionClickListener(OnPositionClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Forwards the stored position, not one looked up at click time.
        listener.onPositionClick(position, v);
    }
}
