/*
 * Holds the editable title and artist of one song as observable fields for data binding, and
 * forwards the layout's save and cancel actions to its Listener. bindSong records the original
 * song and copies its values in; hasChanges then compares the current fields against that song.
 */
package net.ralvivik.riffstudio.editsong;

import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableField;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.BindableItem;

public final class EditSongViewModel extends BindableItem {
    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> artist = new ObservableField<>();
    public final Listener listener;
    /**
     * Stays null until bindSong runs, and while it is null hasChanges reports false.
     */
    BasicSong song;

    public interface Listener {
        void onCancel();
        void onSave();
    }

    public EditSongViewModel(Resources resources, Listener listener) {
        super(resources);

        this.listener = listener;

        // Edits to either field both go through this one callback, which calls notifyPropertyChanged(24) on this view
        // model.
        Observable.OnPropertyChangedCallback changeCallback = new Observable.OnPropertyChangedCallback() {
            @Override public void onPropertyChanged(Observable observable, int i) {
                EditSongViewModel.this.notifyPropertyChanged(24);
            }
        };

        title.addOnPropertyChangedCallback(changeCallback);
        artist.addOnPropertyChangedCallback(changeCallback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_song;
    }

    /* package */ void bindSong(BasicSong song) {
        this.song = song;

        title.set(song.getTitle());
        artist.set(song.getArtist());
    }

    /**
     * Example: an original title "A" edited to "B" gives true, while edits that return to the
     * original values give false.
     */
    boolean hasChanges() {
        return song != null &&
                (!equalNullable(title.get(), song.getTitle())
                        || !equalNullable(artist.get(), song.getArtist()));
    }

    static boolean equalNullable(String first, String second) {
        // Two nulls count as equal, but null and an empty string do not.
        if (first == null) {
            return second == null;
        }

        return first.equals(second);
    }
}
