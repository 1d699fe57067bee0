/*
 * Holds the views of the song-editing screen and the edit view model they are bound to. A concrete
 * subclass fills these fields from the inflated layout and does the binding work. A caller
 * inflates the fragment_edit_song layout through inflate() and then hands the view model to that
 * subclass through the data binding variable mechanism.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.editsong.EditSongViewModel;
import net.ralvivik.riffstudio.shared.ui2.NoLineBreakEditText;

public abstract class EditSongBinding extends ViewDataBinding {

    // variable fields
    protected EditSongViewModel viewModel;
    // view fields
    public final ImageView albumCoverBackground;
    public final ImageButton backButton;
    public final NoLineBreakEditText titleEdit;
    public final FrameLayout albumCoverFrame;
    public final NoLineBreakEditText artistEdit;
    public final ImageView iconArtist;
    public final ImageView iconTitle;
    public final ImageButton expandButton;
    public final RelativeLayout songDetails;
    public final RelativeLayout wholeUI;

    protected EditSongBinding(DataBindingComponent bindingComponent, View root, ImageView backView, ImageButton backButton, NoLineBreakEditText titleEdit, FrameLayout coverFrame, NoLineBreakEditText artistEdit, ImageView iconArtist, ImageView iconTitle, ImageButton infoButton, RelativeLayout detailsLayout, RelativeLayout detailsParent) {
        // The 3 is the number of observable slots the base binding reserves. The subclass
        // registers in slots 0, 1 and 2, so a fourth registration would need this count raised.
        super(bindingComponent, root, 3);
        this.albumCoverBackground = backView;
        this.backButton = backButton;
        this.titleEdit = titleEdit;
        this.albumCoverFrame = coverFrame;
        this.artistEdit = artistEdit;
        this.iconArtist = iconArtist;
        this.iconTitle = iconTitle;
        this.expandButton = infoButton;
        this.songDetails = detailsLayout;
        this.wholeUI = detailsParent;
    }

    // inflate
    public static EditSongBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // Passes false for attach-to-parent, so the returned root is not yet added to root, and
        // the caller must add it. The cast assumes this layout is generated as an EditSongBinding
        // subclass.
        return (EditSongBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_edit_song, root, false, DataBindingUtil.getDefaultComponent());
    }
}
