/*
 * View model for one song row, bound to the item_song layout. The adapter sets the song and the
 * observable flags for drag, current-song, artwork and shared-element transition name. A tap
 * prefetches the cover and opens the song through the listener, guarded by a view lock. The static
 * helpers build the title and subtitle text, falling back to the file path when the song has no
 * title.
 */
package net.ralvivik.riffstudio.main.detail;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.view.View;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.FeatureItem;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;
import net.ralvivik.riffstudio.shared.image.CoverArtLoader;
import net.ralvivik.riffstudio.shared.ui2.ViewLocker;

public final class SongItemViewModel extends FeatureItem<BasicSong> {

    public final Context context;
    public final SongListListener actions;

    /**
     * A plain field rather than an observable, so whoever changes it must also call
     * notifyPropertyChanged for the view to update.
     */
    public boolean selected;
    public final ObservableBoolean dragEnabled = new ObservableBoolean();
    public final ObservableBoolean isCurrent = new ObservableBoolean();
    public final ObservableBoolean hasArtwork = new ObservableBoolean();
    public final ObservableField<String> transitionName = new ObservableField<>();

    public SongItemViewModel(Context context, SongListListener actions) {
        super(context.getResources(), R.layout.item_song);
        this.context = context;
        this.actions = actions;
    }

    public final void onClick(View view) {
        // Proceeds only when lock succeeds; openSong releases the lock after notifying the
        // listener.
        if (ViewLocker.lock(view)) {
            CoverArtLoader.prefetchCover(RiffApplication.component(), item);
            ViewLocker.runDelayedIfLocked(view, () -> openSong(view));
        }
    }

    private void openSong(View view) {
        actions.onSongOpen(item, view);
        ViewLocker.unlock(view);
    }

    public final String getTitle() {
        return getDisplayTitle(resources, item);
    }

    public final String getSubtitle() {
        return getDisplaySubtitle(resources, item);
    }

    /**
     * The raw path is shown only when the title is empty and a path exists, e.g. title "" with
     * path "/music/a.mp3" returns that path; an empty title with no path still goes to the
     * formatter.
     */
    public static String getDisplayTitle(Resources resources, BasicSong song) {
        if (TextUtils.isEmpty(song.getTitle()) && !TextUtils.isEmpty(song.getFilePath()))
            return song.getFilePath();
        return TrackTextFormatter.formatTitleAndArtist(resources, song);
    }

    public static String getDisplaySubtitle(Resources resources, BasicSong song) {
        // Pairs with getDisplayTitle: when the title row already shows the file path, the subtitle
        // shows the unknown_both string instead of an empty artist.
        if (TextUtils.isEmpty(song.getArtist()) && TextUtils.isEmpty(song.getTitle())
                && !TextUtils.isEmpty(song.getFilePath()))
            return resources.getString(R.string.unknown_both);
        return TrackTextFormatter.formatArtist(resources, song);
    }
}
