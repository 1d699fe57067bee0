/*
 * Dialog that lets the user pick another setlist as the destination for moved songs. The
 * repository opens its realm in onCreate and closes it in onDestroy, and the spinner query runs
 * between those two calls. The spinner starts empty and is filled the first time the setlist
 * results report a change, leaving out the source setlist. Confirming passes the chosen setlist's
 * uuid and name to the listener, and cancelling passes empty strings.
 */
package net.ralvivik.riffstudio.main.detail.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.databinding.MoveSongsDialogBinding;
import net.ralvivik.riffstudio.infra.BaseDialogFragment;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;

public final class MoveSongsDialog extends BaseDialogFragment {

    private static final String ARG_SOURCE_SETLIST_UUID = "ARG_SOURCE_SETLIST_UUID";

    // DEPENDENCIES
    @Inject SetlistRepository setlistRepository;

    public MoveListener listener;

    public static MoveSongsDialog newInstance(String sourceSetlistUuid) {
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE_SETLIST_UUID, sourceSetlistUuid);

        MoveSongsDialog dialog = new MoveSongsDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here and closed in onDestroy, so the realm stays open as long as the dialog's
        // results are in use.
        setlistRepository.openRealm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setlistRepository.closeRealm();
    }

    @SuppressWarnings("Convert2Lambda")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Defaults to an empty string so the equals check below never runs on null; with no
        // argument, only a setlist whose uuid is empty would be excluded.
        String sourceSetlistUuid = getArguments()
                .getString(ARG_SOURCE_SETLIST_UUID, "");
        MoveSongsDialogBinding binding = MoveSongsDialogBinding
                .inflate(LayoutInflater.from(context));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context
                        .getString(R.string.setlist_move_songs_dialog_title)
                )
                .setMessage(context
                        .getString(R.string.setlist_move_songs_dialog_msg)
                )
                .setView(binding.dialogRoot)
                .setPositiveButton(context
                                .getString(R.string.setlist_move_songs_dialog_button_move),
                        (dialog1, which) -> onMoveConfirmed(binding,
                                dialog1, which)
                )
                .setNegativeButton(android.R.string.cancel,
                        (dialog1, which) -> onMoveCancelled(dialog1, which)
                )
                .create();

        // Starts empty; the spinner has no options until the Realm change listener below runs.
        ArrayAdapter<SetlistOption> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, new ArrayList<>());
        adapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        binding.targetSetlistSpinner.setAdapter(adapter);
        RealmResults<BasicSetlist> results = setlistRepository
                .getBasicSetlists();
        // fill the spinner once with every setlist except the source one
        results.addChangeListener(new RealmChangeListener() {
            @Override
            public void onChange(Object object) {
                // Removing the listener before filling keeps later Realm changes from appending
                // the same setlists a second time.
                results.removeChangeListener(this);
                List<SetlistOption> options = new ArrayList<>();
                for (BasicSetlist setlist : results) {
                    if (!sourceSetlistUuid.equals(setlist.getUuid())) {
                        options.add(new SetlistOption(setlist));
                    }
                }
                // Options are added in the order the results return; nothing here sorts them by
                // name.
                adapter.addAll(options);
            }
        });

        return dialog;
    }

    private void onMoveConfirmed(MoveSongsDialogBinding binding,
                                 DialogInterface dialog, int which) {
        if (listener != null) {
            SetlistOption targetSetlist = (SetlistOption) binding
                    .targetSetlistSpinner.getSelectedItem();
            // With no setlists loaded, getSelectedItem returns null, so confirming closes the
            // dialog without any callback.
            if (targetSetlist != null) listener.onClick(MoveListener.RESULT_CONFIRMED,
                    targetSetlist.uuid, targetSetlist.name);
        }
    }

    @SuppressWarnings("unused")
    private void onMoveCancelled(DialogInterface dialog, int which) {
        // Cancel passes empty strings rather than null for the target uuid and name.
        if (listener != null) listener.onClick(MoveListener.RESULT_CANCELLED,
                "", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    public interface MoveListener {
        int RESULT_CANCELLED = 0;
        int RESULT_CONFIRMED = 1;

        void onClick(int result, String targetUuid, String targetName);
    }

    /**
     * Spinner entry holding a setlist's uuid and name, copied when it is built; toString supplies
     * the text the ArrayAdapter displays.
     */
    static final class SetlistOption implements Comparable {
        final String uuid;
        final String name;

        SetlistOption(BasicSetlist setlist) {
            uuid = setlist.getUuid();
            name = setlist.getName();
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int compareTo(Object other) {
            // Orders by name only; comparing against another type throws ClassCastException, and a
            // null name throws NullPointerException.
            SetlistOption o = (SetlistOption) other;
            return this.name.compareTo(o.name);
        }
    }
}
