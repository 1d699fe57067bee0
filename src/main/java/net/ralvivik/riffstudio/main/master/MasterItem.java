/*
 * Binds one setlist row: it holds the row layout, the listener that reacts to a setlist being
 * chosen, and two observable flags, and it assembles the row's subtitle from the wrapped setlist.
 */
package net.ralvivik.riffstudio.main.master;

import android.content.res.Resources;
import android.databinding.ObservableBoolean;
import android.graphics.Typeface;
import android.widget.TextView;

import net.ralvivik.riffcommon.util.DurationFormatter;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.infra.FeatureItem;

/**
 * View model of a setlist list item.
 */
public final class MasterItem extends FeatureItem<BasicSetlist> {

    public final SetlistSelectionListener callbacks;

    public MasterItem(Resources resources, SetlistSelectionListener callbacks) {
        super(resources, R.layout.item_setlist);

        this.callbacks = callbacks;
    }

    public final ObservableBoolean title = new ObservableBoolean();

    public final ObservableBoolean subtitle = new ObservableBoolean();

    /**
     * Builds the song count and total duration line.
     */
    public String getSubtitle() {

        // The song count is passed twice, once to choose the plural form and once to fill its
        // placeholder, and the separator string joins it to the total duration formatted from
        // milliseconds.
        return resources.getQuantityString(R.plurals.generic_songs, item.getSongCount(),
                item.getSongCount()) + resources.getString(R.string.dot_separator)
                + DurationFormatter.formatDuration(resources, item.getTotalDurationMs(), false);
    }

    /**
     * Sets the typeface of a view to boldface or not.
     */
    public static void setBold(TextView view, boolean bold) {

        // Passing NORMAL builds a plain face from the current family, so turning bold off also
        // drops any other style on it.
        view.setTypeface(Typeface.create(view.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }
}
