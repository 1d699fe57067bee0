/*
 * Bindable model for the export dialog layout. It holds the export state, the song and an
 * observable progress value, and from them derives the title, the song texts, and pitch and speed
 * indicators; button presses go out through ExportDialogListener.
 */
package net.ralvivik.riffstudio.export;

import android.content.res.Resources;
import android.databinding.ObservableInt;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.BindableItem;
import net.ralvivik.riffstudio.main.detail.SongItemViewModel;
import net.ralvivik.riffstudio.shared.MediaItem;
import net.ralvivik.riffstudio.shared.PitchMath;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;

public final class ExportViewModel extends BindableItem implements MediaItem {

    /**
     * Being observable lets progress changes reach the bound view without a full notifyChange.
     */
    public final ObservableInt progress = new ObservableInt();
    public final ExportDialogListener listener;

    public int exportState;
    public BasicSong song;

    public ExportViewModel(Resources resources, ExportDialogListener listener) {
        super(resources);
        this.listener = listener;
    }

    public void setState(int state) {
        // A repeated state returns early and skips rebinding; state 3 also sets the bar to 100.
        if (this.exportState == state) return;
        this.exportState = state;
        // finished
        if (this.exportState == 3) {
            this.progress.set(100);
        }
        notifyChange();
    }

    public void setProgress(int progress) {
        this.progress.set(progress);
    }

    public String getTitle() {
        return this.exportState == 3
                ? this.resources.getString(R.string.export_title_finished)
                : this.resources.getString(R.string.export_title_in_progress);
    }

    public String getSubtitle() {
        // The text stays empty until onSongLoaded sets the song.
        return song == null ? "" : SongItemViewModel.getDisplayTitle(this.resources, this.song);
    }

    public String getDetails() {
        return song == null ? "" : SongItemViewModel.getDisplaySubtitle(this.resources, this.song);
    }

    @Override
    public String getContentUri() {
        if (this.song == null) {
            return null;
        }
        float ratio = this.song.getPitch();
        // A ratio of exactly 1 means no pitch change and gives null; any other ratio is converted
        // to semitones for the indicator text.
        return ratio == 1 ? null : TrackTextFormatter.formatPitchIndicator(
                this.resources,
                PitchMath.ratioToSemitones(ratio)
        );
    }

    @Override
    public String getDisplayName() {
        if (this.song == null) {
            return null;
        }
        float ratio = this.song.getPlaybackRate();
        // Speed is shown as a rounded percentage, so a ratio of 0.755 gives Math.round(75.5) = 76;
        // a ratio of exactly 1 gives null.
        return ratio == 1 ? null : TrackTextFormatter.formatSpeedIndicator(
                this.resources,
                Math.round(100 * ratio)
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_export;
    }

    public interface ExportDialogListener {
        void onStopClicked();
        void onRunInBackgroundClicked();
        void onDoneClicked();
        void onOpenClicked();
        void onShareClicked();
    }
}
