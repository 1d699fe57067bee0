/*
 * Tracks selected row positions for an adapter and asks that adapter to redraw each row whose
 * selection changes. Positions live in a SparseBooleanArray that holds only true entries, which is
 * what SavedSelection writes to and reads back from a Parcel. isSelectable is left to the adapter
 * itself.
 */
package net.ralvivik.riffstudio.infra.adapter.selection;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffstudio.infra.adapter.SavedStateHolder;

public final class SelectionHelper implements SavedStateHolder, Selectable {

    /**
     * Parcelable wrapper for the selected positions; CREATOR is what the platform uses to rebuild
     * it from a Parcel.
     */
    private static final class SavedSelection implements Parcelable {
        public static final Parcelable.Creator<SavedSelection> CREATOR = new Parcelable.Creator<SavedSelection>() {
            @Override
            public SavedSelection createFromParcel(Parcel in) {
                return new SavedSelection(in);
            }

            @Override
            public SavedSelection[] newArray(int size) {
                return new SavedSelection[size];
            }
        };

        final SparseBooleanArray selectedPositions;

        /**
         * Keeps the given array itself, so saveState wraps the live selection rather than a copy.
         */
        private SavedSelection(SparseBooleanArray selectedPositions) {
            this.selectedPositions = selectedPositions;
        }

        private SavedSelection(Parcel parcel) {
            this.selectedPositions = new SparseBooleanArray();
            int size = parcel.readInt();
            for (int i = 0; i < size; ++i) {
                // Only keys are written, so each one is read back as selected; positions 1 and 4
                // travel as the ints 2, 1, 4.
                this.selectedPositions.put(parcel.readInt(), true);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int size = selectedPositions.size();
            dest.writeInt(size);
            for (int i = 0; i < size; ++i) {
                dest.writeInt(this.selectedPositions.keyAt(i));
            }
        }
    }

    private final RecyclerView.Adapter adapter;
    /**
     * Replaced, not merged, by restoreState.
     */
    public SparseBooleanArray selectedPositions;

    public SelectionHelper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        this.selectedPositions = new SparseBooleanArray();
    }

    @Override
    public final int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    public final void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            // Deleting instead of storing false keeps every entry true, so size() is the selected
            // count.
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }

        adapter.notifyItemChanged(position);
    }

    @Override
    public final void clearSelection(boolean notify) {
        // Positions are copied before clear() so those rows can still be notified afterwards.
        List<Integer> toNotify = getSelectedKeys(); // index changes on clear

        selectedPositions.clear();

        if (notify) {
            for (int position : toNotify) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    public final List<Integer> getSelectedKeys() {
        List<Integer> indexes = new ArrayList<>(selectedPositions.size());

        // SparseBooleanArray keeps its keys in ascending order, so the returned list is sorted.
        for (int i = 0, l = selectedPositions.size(); i < l; ++i) {
            indexes.add(selectedPositions.keyAt(i));
        }

        return indexes;
    }

    public final boolean isSelected(int position) {
        return selectedPositions.get(position, false);
    }

    @Override
    public final boolean isSelectable(int position) {
        // Whether a position can be selected depends on the adapter's rows, so this helper refuses
        // to answer.
        throw new IllegalStateException("this is not meant for the mixin but for the actual adapter");
    }

    /* Saved state */

    @Override
    public final Parcelable saveState() {
        return new SavedSelection(selectedPositions);
    }

    @Override
    public final void restoreState(Parcelable parcelable) {
        if (parcelable != null) {
            SavedSelection savedSelection = (SavedSelection) parcelable;
            // A null parcel keeps the current selection, and no row is notified after restoring.
            selectedPositions = savedSelection.selectedPositions;
        }
    }

}
