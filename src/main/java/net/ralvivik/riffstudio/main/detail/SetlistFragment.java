/*
 * Shows the songs of one setlist in a RecyclerView and lets the user add, select, reorder, remove,
 * move, edit and export them. onCreate opens the repositories' realms and puts the chosen setlist
 * into setlistSubject. Its observer, onSetlistLoaded, binds the adapter once the realm object is
 * loaded, and work that needs the setlist before then (a picked song, a saved scroll position)
 * waits in pendingAudio and pendingLayoutState. Sticky PlaybackState events mark the playing row,
 * and long presses open an ActionMode whose menu acts on the adapter's selected positions. A drag
 * holds a realm write transaction from onDragBegin to onItemMoveFinished, and onDestroy releases
 * what onCreate opened.
 */
package net.ralvivik.riffstudio.main.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.BookmarkCountWatcher;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.RealmSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.WaveformRepository;
import net.ralvivik.riffstudio.data.livedata.RealmObjectLiveData;
import net.ralvivik.riffstudio.databinding.SetlistFragmentBinding;
import net.ralvivik.riffstudio.demo.DemoSongLoader;
import net.ralvivik.riffstudio.editsong.EditSongActivity;
import net.ralvivik.riffstudio.editsong.EditSongEvent;
import net.ralvivik.riffstudio.export.ExportController;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.BaseFragment;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;
import net.ralvivik.riffstudio.main.detail.dialog.AddDuplicateSongDialog;
import net.ralvivik.riffstudio.main.detail.dialog.MoveSongsDialog;
import net.ralvivik.riffstudio.main.detail.ui.PlayingIndicatorDecoration;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.media.MissingMediaChecker;
import net.ralvivik.riffstudio.picker.PickerActivity;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.TextPair;
import net.ralvivik.riffstudio.rate.RateRecordStore;
import net.ralvivik.riffstudio.rate.RatingManager;
import net.ralvivik.riffstudio.shared.AudioFileSniffer;
import net.ralvivik.riffstudio.shared.GestureTouchListener;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.RecyclerDecorations;
import net.ralvivik.riffstudio.shared.ui.DetailSwipeCallback;

/**
 * Presents the list of songs of a setlist. Includes Add/Edit song and song
 * selection commands.
 */
public final class SetlistFragment extends BaseFragment
                                   implements BookmarkCountWatcher.CountListener,
                                              SongListListener {
  //<editor-fold desc="args">
  /**
   * Instance state args.
   */
  private static final String STATE_OPEN_SETLIST_UUID = "STATE_OPEN_SETLIST_UUID";
  /**
   * Keys for the adapter's selection, whether the action mode was showing, and the layout
   * manager's scroll state; written in onSaveInstanceState and read back in onCreateView.
   */
  private static final String STATE_SETLIST_ADAPTER   = "STATE_SETLIST_ADAPTER";
  private static final String STATE_ACTION_MODE       = "STATE_ACTION_MODE";
  private static final String STATE_RECYCLER_VIEW_LAYOUT_MANAGER   =
      "STATE_RECYCLER_VIEW_LAYOUT_MANAGER";

  /**
   * Dialog IDs.
   */
  public static final String DIALOG_ID_ADD_DUPLICATE_SONG  = "DIALOG_ID_ADD_DUPLICATE_SONG";
  /**
   * Tag for MoveSongsDialog; onAttachFragment wires dialog listeners by type, not by this tag.
   */
  private static final String DIALOG_ID_MOVE_SONGS = "DIALOG_ID_MOVE_SONGS";

  /**
   * Request codes.
   */
  private static final int REQUEST_PICK_FILE        = 0;
  /**
   * The two pick codes tell onActivityResult where the song is: PickerActivity returns it in an
   * extra, while the system document picker returns a data uri.
   */
  private static final int REQUEST_PICK_FILE_SEARCH = 1;
  /**
   * Passed to requestPermissions by the Export action and matched again in
   * onRequestPermissionsResult.
   */
  private static final int REQUEST_WRITE_EXTERNAL   = 100;
  //</editor-fold>

  //<editor-fold desc="injected dependencies">
  @Inject AppInfo          app;
  /**
   * Used here only for isSearchFilePickerEnabled, which together with the user preference picks
   * the file picker in onOptionsItemSelected.
   */
  @Inject RemoteConfig     billing;
  @Inject WaveformRepository   repository;
  @Inject MetadataReader   audioLoader;
  @Inject EventBusHelper eventBus;
  /**
   * Reports through onCountChanged; its lastCount decides whether Move songs is offered, and it is
   * closed in onDestroy.
   */
  @Inject BookmarkCountWatcher selection;
  /**
   * Enabled in onCreate and disabled in onDestroy; rows get checks from onSongBound and from the
   * range scheduled in onResume, and its pending queue is cleared on pause.
   */
  @Inject MissingMediaChecker       mediaController;
  /**
   * Only its preferences store is used here, to keep the count of added songs.
   */
  @Inject RatingManager    rateTracker;
  @Inject AppPreferences preferences;
  @Inject ExportController exportController;
  @Inject
  public SetlistRepository setlistRepository;
  @Override
  public void inject(AppComponent component) {
    // Fills the @Inject fields declared above from the application component.
    component.inject(this);
  }
  //</editor-fold>

  //<editor-fold desc="members">
  public RealmObjectLiveData<RealmSetlist> setlistSubject = new RealmObjectLiveData<>();
  /**
   * Set in onCreateView; every callback that touches views goes through it.
   */
  private SetlistFragmentBinding binding;

  // adapter + delegates
  private SongListAdapter    adapter;
  /**
   * Item decoration that marks the playing row; it receives -1 when the player state or setlist is
   * null.
   */
  private PlayingIndicatorDecoration positionScroller;

  // db + view handles
  private RealmSetlist setlist;
  /**
   * Latest sticky PlaybackState, stored even before the setlist loads so the marker can be placed
   * once it does.
   */
  private PlaybackState    playerState;
  /**
   * Non-null exactly while the selection action mode is showing; callbacks check it to ignore
   * clicks or to finish the mode.
   */
  private ActionMode       actionMode;

  /**
   * Takes no arguments; the setlist to show is chosen in onCreate.
   */
  public static SetlistFragment newInstance() {
    final SetlistFragment fragment = new SetlistFragment();
    return fragment;
  }

  private Song pendingAudio; // see: #onActivityResult
  private boolean storagePermissionGranted; // export is run on the next resume
  /**
   * Scroll state restored in onCreateView while no setlist was loaded yet; onSetlistLoaded applies
   * and clears it once the adapter has data.
   */
  private Parcelable             pendingLayoutState;
  //</editor-fold>

  //<editor-fold desc="fragment lifecycle/overrides & selection action mode">
  // fragment methods
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Registers the sticky PlaybackState and EditSongEvent subscribers; they are unregistered last
    // in onDestroy.
    eventBus.register(this);
    // These realm opens are matched by closes in onDestroy.
    repository.open();
    mediaController.repository.openRealm();
    mediaController.enabled = true;
    setlistRepository.openRealm();
    // Makes this fragment the CountListener, so onCountChanged can refresh the action mode menu.
    selection.observe(setlistRepository, this);
    // Every object set on setlistSubject, including the fallback set inside onSetlistLoaded
    // itself, is routed to onSetlistLoaded.
    setlistSubject.observe(this, (disposeable) -> onSetlistLoaded(disposeable));

    // A recreated fragment reopens the uuid it saved, even when that is null; a fresh one uses the
    // last played setlist from preferences.
    final String lastSetlistUuid = savedInstanceState != null ?
        savedInstanceState.getString(STATE_OPEN_SETLIST_UUID) :
        preferences.getLastPlayedPlaylistUuid();
    // With no uuid from either source a fixed uuid literal is looked up, and if the returned
    // object is not valid onSetlistLoaded substitutes the first stored setlist.
    setlistSubject.setObject(setlistRepository.getSetlist(lastSetlistUuid != null ? lastSetlistUuid : "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e"));
    DemoSongLoader.addDemoSongOnFirstRun(preferences, app);
  }

  /**
   * Recomputes the playing row from the current player state and setlist and hands it to the
   * decoration; it runs after loading and after each drag step, because moves change the index.
   */
  void scrollToPlayingSong() {
    final int position = playerState != null && setlist != null ?
        setlist.indexOfSong(playerState.getItemUuid()) : -1;
    positionScroller.setPlayingPosition(position);
  }

  /**
   * Chooses the empty-state mode: 2 when the setlist holds exactly one song and that song is the
   * demo song, 1 when it holds none, and 0 when it has other songs or is not loaded. For example,
   * a lone demo song gives 2, while the demo song plus one more gives 0.
   */
  void updateEmptyState(){
    if (setlist != null ) {
      final BasicSong firstSong;
      // The assignment inside the condition runs only after the size check passes, so get(0) is
      // never reached on an empty list.
      final boolean isDemoSet = setlist.getSongs().size() == 1 &&
          (firstSong = setlist.getSongs().get(0)) != null &&
          DemoSongLoader.isDemoSongPresent(firstSong);
      if (isDemoSet) {
        binding.emptyState.setMode(2);
      } else if (setlist.getSongs().isEmpty()) {
        binding.emptyState.setMode(1);
      } else {
        binding.emptyState.setMode(0);
      }
    } else {
      binding.emptyState.setMode(0);
    }
    // The footer row shows only for a loaded, non-empty setlist.
    adapter.setShowFooter(setlist != null && !setlist.getSongs().isEmpty());
  }

  @Override
  public void onResume() {
    super.onResume();
    // An export allowed by the permission dialog runs here and not in onRequestPermissionsResult;
    // the flag is reset so the export runs once.
    if (storagePermissionGranted) {
      exportSelectedSong();
      storagePermissionGranted = false;
    }
    final LinearLayoutManager layoutManager =
        (LinearLayoutManager) binding.recyclerView.getLayoutManager();
    final int itemCount = layoutManager.getItemCount();
    // With more than one row and a setlist still valid in realm, the rows from three above the
    // first visible row to three below the last are queued for a missing-media check.
    if (itemCount > 1 && setlist != null && RealmObject.isValid(setlist)) {
      // For example, with rows 5 to 9 visible in a 12-song list, indexFirst is 2 and indexLast is
      // min(12, 11) = 11, so songs 2 through 11 are checked.
      int indexFirst = Math.max(0, layoutManager.findFirstVisibleItemPosition() - 3);
      int indexLast = Math.min(layoutManager.findLastVisibleItemPosition() + 3, setlist.getSongs().size() - 1);
      if (indexFirst != RecyclerView.NO_POSITION && indexLast != RecyclerView.NO_POSITION) {
        for (int i = indexFirst; i <= indexLast; i++) {
          final BasicSong song = setlist.getSongs().get(i);
          if (song != null) {
            mediaController.scheduleCheck(song.getUuid(), song.getMediaStoreUri(), song.isMissing());
          }
        }
      }
    }
  }

  @Override
  public void onPause() {
    // Drops the uuids still queued for checking; onResume queues the rows around the viewport
    // again.
    mediaController.pendingUuids.clear();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the watcher that onCreate started with selection.observe.
    selection.close();
    // Releases what onCreate acquired; mediaController is marked inactive before its repository's
    // realm closes.
    mediaController.enabled = false;
    mediaController.repository.closeRealm();
    // Releases the metadata reader used by onActivityResult.
    audioLoader.release();
    repository.close();
    setlistRepository.closeRealm();
    eventBus.unregister(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = SetlistFragmentBinding.inflate(inflater, container);
    // Extra top spacing given only to the first row by the anonymous decoration below.
    final int dimensionPixelSize = requireContext().getResources()
        .getDimensionPixelSize(R.dimen.setlist_recycler_view_extra_spacing);
    adapter = new SongListAdapter(getContext(), this);
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    binding.recyclerView.setAdapter(adapter);
    binding.recyclerView.addItemDecoration(RecyclerDecorations.createDivider(getContext()));
    binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, position 0 gets a top offset of dimensionPixelSize and every other row gets
        // 0; a view with no adapter position also gets 0.
        final int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position == 0 ? dimensionPixelSize : 0, 0, 0);
      }
    });
    // Kept in a field so playback events, loading and drags can move the playing marker.
    positionScroller = new PlayingIndicatorDecoration(getContext(), binding.recyclerView);
    binding.recyclerView.addItemDecoration(positionScroller);
    binding.recyclerView.setItemAnimator(RecyclerDecorations.createNoChangeAnimator());
    // swipe + reorder delegates
    final DetailSwipeCallback swipeCallback = new DetailSwipeCallback(adapter);
    final ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
    touchHelper.attachToRecyclerView(binding.recyclerView);
    // add action mode listener
    binding.recyclerView.addOnItemTouchListener(new GestureTouchListener(
        getContext(),
        new GestureListener()));
    // restore
    if (savedInstanceState != null && getActivity() != null) {
      // The selection is restored before the mode is reopened, so updateActionModeTitle counts the
      // restored rows.
      adapter.restoreState(savedInstanceState.getParcelable(STATE_SETLIST_ADAPTER));
      if (savedInstanceState.getBoolean(STATE_ACTION_MODE)) {
        // The action mode is reopened only when the saved flag says it was showing.
        actionMode = getActivity().startActionMode(new ActionModeCallback());
        updateActionModeTitle();
      }
      final Parcelable layoutState = savedInstanceState.getParcelable(STATE_RECYCLER_VIEW_LAYOUT_MANAGER);
      // The setlist normally arrives after onCreateView, so the scroll state is parked until
      // onSetlistLoaded gives the adapter its data; if the setlist is already there it is applied
      // at once.
      if (setlist == null) {
         pendingLayoutState = layoutState;
      } else {
        binding.recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
      }
    }
    return binding.getRoot();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // A null uuid is stored when nothing is loaded, and onCreate then opens the fixed fallback
    // uuid instead of the last played setlist.
    outState.putString(STATE_OPEN_SETLIST_UUID, setlist != null ? setlist.getUuid() : null);
    // Only the selected positions are saved; the songs reload from realm.
    outState.putParcelable(STATE_SETLIST_ADAPTER, adapter != null ? adapter.selection.saveState() : null);
    outState.putBoolean(STATE_ACTION_MODE, actionMode != null);
    outState.putParcelable(STATE_RECYCLER_VIEW_LAYOUT_MANAGER,
        binding.recyclerView.getLayoutManager().onSaveInstanceState());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_add_song:
        tracker.logEvent("cie_setlist_optionAddSong");
        // The search picker is used only when both the user preference and the remote flag allow
        // it; otherwise the system document picker opens.
        if (preferences.isFilePickingUseSearch() && billing.isSearchFilePickerEnabled()) {
          startActivityForResult(new Intent(getActivity(), PickerActivity.class), REQUEST_PICK_FILE_SEARCH);
        } else {
          // Asks for a single local audio document with read and persistable grants, so
          // onActivityResult can take a lasting read permission on the uri.
          final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
          intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
          intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
          intent.setType("audio/*");
          startActivityForResult(intent, REQUEST_PICK_FILE);
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
  /**
   * Returns null until onCreateView has inflated the binding.
   */
  public View getRootView() {
    return binding != null ? binding.getRoot() : null;
  }

  /** Creates and shows a toast. */
  private void showToast(final int messageId) {
    Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
  }

  //</editor-fold>

  //<editor-fold desc="track updates">
  @Subscribe(sticky = true)
  public void onEvent(final PlaybackState state) {
    // The event is sticky, so the latest state can arrive right after registration in onCreate,
    // before any setlist is loaded; it is stored anyway, and the marker is placed when
    // onSetlistLoaded calls scrollToPlayingSong.
    final PlaybackState oldState = this.playerState;
    this.playerState = state;
    if (this.setlist == null) return;
    final int oldPosition = oldState != null ?
        setlist.indexOfSong(oldState.getItemUuid()) :
        RecyclerView.NO_POSITION;
    final int position = setlist.indexOfSong(state.getItemUuid());
    // Rows are rebound and the marker moved only when the playing index changes. For example,
    // going from song 3 to song 5 rebinds rows 3 and 5, while an index below 0 is not rebound.
    if (oldPosition != position) {
      if (oldPosition >= 0) adapter.notifyItemChanged(oldPosition);
      if (position >= 0) adapter.notifyItemChanged(position);
      positionScroller.setPlayingPosition(position);
    }
  }
  //</editor-fold>

  //<editor-fold desc="adding songs">

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Song audio = null;
    // PickerActivity returns a Song parcelable under AUDIO_RESULT; when it is null the preference
    // switches back to the system picker for later adds and nothing is added.
    if (requestCode == REQUEST_PICK_FILE_SEARCH && resultCode == Activity.RESULT_OK) {
      audio = data.getParcelableExtra("AUDIO_RESULT");
      if (audio == null) {
        preferences.setFilePickingUseSearch(false);
        Timber.e(ReportedException
            .newFormatted("Got AUDIO_RESULT_EXTRA=null for REQUEST_PICK_FILE_SEARCH | swapped back to native file-picker - intent=%s", data));
        Toast.makeText(getContext(),
            R.string.msg_song_can_not_add_file_picker_empty_try_again,
            Toast.LENGTH_LONG)
            .show();
        return;
      }
    } else if (requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK) {
      // A result without a data uri is logged and shown as a toast, and nothing is added.
      final Uri uri = data.getData();
      if (uri == null) {
        Timber.e(ReportedException
            .newFormatted("Got getData=null for REQUEST_PICK_FILE on native file-picker - intent=%s", data));
        Toast.makeText(getContext(),
            R.string.msg_song_can_not_add_file_picker_empty,
            Toast.LENGTH_LONG)
            .show();
        return;
      }
      final Context ctx = getContext();
      // A persistable grant keeps the uri readable after the app restarts; if taking it fails, the
      // failure is logged and the song is still read and added.
      try {
        ctx.getContentResolver().takePersistableUriPermission(uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } catch (java.lang.SecurityException e) {
        if (uri.toString().startsWith("file://")) {
          Timber.e(ReportedException.newWithCause(e, "Tried to call takePersistableUriPermission on a file:// uri"));
        } else {
          Timber.e(ReportedException
              .newWithCause(e,
                  "Got SecurityException while calling takePersistableUriPermission on a content:// uri - uri=%s",
                  uri));
          Toast.makeText(getContext(),
              R.string.msg_song_added_with_no_persistable_permission_warning,
              Toast.LENGTH_LONG)
              .show();
          // only the first failing uri is kept for debugging
          final AppPreferences appPreferences = RiffApplication.component().appPreferences();
          final String failedUri = uri.toString();
          if (appPreferences.preferences.getString("DEBUG_PERMISSION_TAKING_FAILED_URI", null) == null) {
            appPreferences.preferences.edit().putString("DEBUG_PERMISSION_TAKING_FAILED_URI", failedUri).apply();
          }
        }
      }
      // Metadata is read from the uri whether or not the grant succeeded.
      audio = audioLoader.readMetadata(uri);
    }
    // without a loaded setlist the song is added once the setlist arrives
    if (audio != null) {
      if (setlist != null) {
        // The song is sniffed now only when a setlist is loaded; otherwise it is kept in
        // pendingAudio.
        sniffAudioFile(audio);
      } else {
        pendingAudio = audio;
      }
    }
  }

  /**
   * Checks that the picked file plays before adding it, with results arriving through the
   * listener. On success the song goes through a duplicate check; on failure the reason becomes a
   * toast.
   */
  private void sniffAudioFile(Song audio) {
    final AudioFileSniffer sniffer = RiffApplication.component().getAudioFileSniffer();
    sniffer.check(audio, new AudioFileSniffer.SniffListener() {
      @Override
      public void onSniffSucceeded(Song audio, int sniffedDuration) {
        Timber.i("AudioFileSniffer.CompletionListener::onCompletePlayable - audio=%s", audio);
        // Results arriving while isAdded() is false are dropped.
        if (!isAdded()) return;
        final String audioUri = audio.uri.toString();
        boolean duplicate = false;
        // Compares the uri string with each song's stored uri, so the same file reached through a
        // different uri string does not count as a duplicate.
        for (BasicSong song : setlist.getSongs()) {
          if (song.getMediaStoreUri().equals(audioUri)) {
            duplicate = true;
            break;
          }
        }
        // The duplicate dialog is shown only while getView() is non-null; otherwise a duplicate is added
        // without asking.
        if (duplicate && getView() != null) {
          // The user's answer comes back through handleAddSongResult, which onAttachFragment sets
          // as the dialog's listener.
          final AddDuplicateSongDialog addDuplicateSongDialog = AddDuplicateSongDialog.newInstance(audio);
          addDuplicateSongDialog.show(getChildFragmentManager(), DIALOG_ID_ADD_DUPLICATE_SONG);
        } else {
          // A sniffed duration of -1 keeps the song as it was read; any other value replaces its
          // duration through Song.withDuration.
          addSongToSetlist(sniffedDuration != -1 ? Song.withDuration(audio, sniffedDuration) : audio);
        }
      }

      @Override
      public void onSniffFailed(int reason) {
        Timber.i("AudioFileSniffer.CompletionListener::onCompleteNotPlayable - reason=%s", reason);
        if (!isAdded()) return;
        tracker.logEvent("gpe_setlist_songAddFailure");
        int msgRef = 0;
        // Reasons 0 and 1 pick specific messages; any other value, negative ones included, shows
        // the generic message.
        switch (reason) {
          case 0:
            msgRef = R.string.msg_song_can_not_add_unsupported_format;
            break;
          case 1:
            msgRef = R.string.msg_song_can_not_add_file_not_found;
            break;
          default:
            msgRef = R.string.msg_song_can_not_add_unknown;
            break;
        }
        showToast(msgRef);
      }
    });
  }

  /**
   * Adds the song, and once the repository reports the new song's uuid the album-art updater runs
   * for it; then the added-songs counter in the rating store is incremented and the success event
   * logged.
   */
  private void addSongToSetlist(Song song) {
    final String setlistUuid = setlist.getUuid();
    setlistRepository.addSongToSetlist(setlistUuid,
        song,
        (songUuid) -> saveSetlistName(setlistUuid, songUuid));

    final RateRecordStore recordStore = rateTracker.preferences;
    // Starts from 0 when the key is absent, so the first added song stores 1.
    final int addedSongsCount = recordStore.prefs.getInt("ADDED_SONGS_COUNT", 0);
    final int newAddedSongsCount = addedSongsCount + 1;
    Timber.d("incrementAddedSongsCount - incrementing ADDED_SONGS_COUNT: %d -> %d", addedSongsCount,
        newAddedSongsCount);
    recordStore.prefs.edit().putInt("ADDED_SONGS_COUNT", newAddedSongsCount).apply();
    tracker.logEvent("gpe_setlist_songAddSuccess");
  }

  /**
   * Runs as the add callback and forwards the new song and its setlist uuid to the album-art
   * updater, with false as the last flag.
   */
  private static void saveSetlistName(String setlistUuid, String songUuid) {
    RiffApplication.component().albumArtUpdater().updateAlbumArt(songUuid, setlistUuid, false);
  }
  //</editor-fold>

  //<editor-fold desc="selection action mode">
  public void onSelectionToggled(final int position) {
    // Toggles one row and then either finishes the mode when the selection becomes empty, or
    // invalidates it so onPrepareActionMode recomputes which items show; actionMode must already
    // be set, because the else branch calls it directly.
    adapter.toggleSelection(position);
    updateActionModeTitle();
    if (adapter.getSelectedCount() == 0) {
      finishActionMode();
    } else {
      actionMode.invalidate();
    }
  }

  private void updateActionModeTitle() {
    if (actionMode != null) {
      // The count is both the plural quantity and the format argument of the title.
      final int selected = adapter.getSelectedCount();
      actionMode.setTitle(requireContext().getResources().getQuantityString(
          R.plurals.songs_selected, selected, selected
      ));
    }
  }

  private void finishActionMode() {
    // Finishing calls onDestroyActionMode, which nulls actionMode and clears the selection.
    if (actionMode != null) actionMode.finish();
  }

  /**
   * Exports only when exactly one row is selected; zero or several selections are logged and
   * ignored. It runs from the Export action or from onResume after a grant, so the selection is
   * read at that moment.
   */
  private void exportSelectedSong() {
    final List<Integer> selected = adapter.selection.getSelectedKeys();
    final int selectedSize = selected.size();
    if (selectedSize != 1) {
      Timber.e(ReportedException.newFormatted("No song selected to export"));
      return;
    }
    // Selected keys are adapter positions, turned into songs through setlist.getSong.
    final BasicSong song = setlist.getSong(selected.get(0));
    exportController.startExport(song.getUuid(), getFragmentManager());
    // The mode closes once the export has started.
    finishActionMode();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == REQUEST_WRITE_EXTERNAL) {
      // Counts as granted only when the first permission is WRITE_EXTERNAL_STORAGE and its result
      // is granted; empty arrays, which an interrupted request can give, count as denied. The
      // export itself is left to onResume.
      final boolean granted = permissions.length > 0 &&
          Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) &&
          grantResults.length > 0 &&
          grantResults[0] == PackageManager.PERMISSION_GRANTED;
      if (granted) {
        storagePermissionGranted = true;
      }
    }
  }

  //</editor-fold>

  //<editor-fold desc="activity commands">
  @Override
  public void onAttachFragment(Fragment childFragment) {
    super.onAttachFragment(childFragment);
    // Child dialogs are recreated with the fragment, so their listeners are reattached on every
    // attach and always point at this fragment instance.
    if (childFragment instanceof MoveSongsDialog) {
      ((MoveSongsDialog) childFragment).listener = this::moveSongsTo;
    } else if (childFragment instanceof AddDuplicateSongDialog) {
      ((AddDuplicateSongDialog) childFragment).listener = this::handleAddSongResult;
    }
  }

  private void handleAddSongResult(int result, Song song) {
    // Only result 1 adds the song; any other result drops it.
    if (result == 1) addSongToSetlist(song);
  }

  // </editor-fold>

  //<editor-fold desc="inner classes">

  /**
   * Callback implementation for the Actionmode.
   */
  final class ActionModeCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode,
        Menu menu) {
      mode.getMenuInflater().inflate(R.menu.setlist_menu_action_mode, menu);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Before the setlist loads, false is returned and the menu is not adjusted.
      if (setlist == null) return false;
      final MenuItem exportSong = menu.findItem(R.id.action_export);
      final MenuItem editSong = menu.findItem(R.id.action_edit_song);
      // Edit and Export show only for a single selected song whose media is not missing.
      if (adapter.getSelectedCount() == 1) {
        final BasicSong song = setlist.getSong(adapter.selection.getSelectedKeys().get(0));
        exportSong.setVisible(!song.isMissing());
        editSong.setVisible(!song.isMissing());
      } else {
        exportSong.setVisible(false);
        editSong.setVisible(false);
      }
      final MenuItem moveSongs = menu.findItem(R.id.action_move_songs);
      // Move songs shows only when the watcher's last count is above 1; -1 fails the check too.
      final int count = selection.lastCount;
      moveSongs.setVisible(count != -1 && count > 1);
      return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode,
        MenuItem item) {
      switch (item.getItemId()) {
        case R.id.action_move_songs:
          tracker.logEvent("cie_setlist_optionMoveSongs");
          // The chosen destination comes back through moveSongsTo.
          MoveSongsDialog.newInstance(setlist.getUuid()).show(getChildFragmentManager(), DIALOG_ID_MOVE_SONGS);
          return true;
        case R.id.action_remove:
          tracker.logEvent("cie_setlist_optionRemoveSongs");
          final List<Integer> toDelete = adapter.selection.getSelectedKeys();
          // The size is taken before the selection is cleared, so the toast reports the removed
          // count; for example, three selected rows give the plural message with 3.
          final int toDeleteSize = toDelete.size();
          if (toDeleteSize > 0) {
            setlistRepository.removeSongsFromSetlist(setlist.getUuid(), toDelete);
            adapter.clearSelection(false);
            finishActionMode();
            final String msg = requireContext().getResources().getQuantityString(
                R.plurals.setlist_remove_songs_success_msg, toDeleteSize, toDeleteSize
            );
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
          } else {
            Timber.e(ReportedException.newFormatted("No songs selected to remove"));
          }
          return true;
        case R.id.action_edit_song:
          tracker.logEvent("cie_setlist_optionEditSong");
          final List<Integer> editList = adapter.selection.getSelectedKeys();
          final int editSize = editList.size();
          if (editSize == 1) {
            final int position = editList.get(0);
            // The row view exists only when it is on screen; its cover, which may be null, is
            // passed to EditSongActivity.start.
            final View itemView = binding.recyclerView.getLayoutManager().findViewByPosition(position);
            final View cover = itemView != null ?
                itemView.findViewById(R.id.albumCover) :
                null;
            final BasicSong song = setlist.getSong(position);
            EditSongActivity.start(getBaseActivity(), song.getUuid(), cover);
          } else {
            Timber.e(ReportedException.newFormatted("No song selected to edit"));
          }
          return true;
        case R.id.action_export:
          tracker.logEvent("cie_setlist_optionExportSong");
          // Any result other than PERMISSION_DENIED counts as writable; when it is denied,
          // permission is requested and the export waits for onResume.
          final boolean writable = android.support.v4.content.ContextCompat.checkSelfPermission(exportController.context,
              Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
          if (!writable) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL);
          } else {
            SetlistFragment.this.exportSelectedSong();
          }
          return true;
      }
      return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Clearing here covers every way the mode can end, including the back button.
      actionMode = null;
      adapter.clearSelection(true);
    }
  }

  //</editor-fold>

  //<editor-fold desc="song list callbacks">

  @Override
  public void onSongClick(BasicSong songItem) {
    tracker.logEvent("cie_setlist_songItem");
    // The click is logged first but ignored while selecting.
    if (actionMode != null) return;
    final boolean active = this.playerState != null &&
        songItem.getUuid().equals(this.playerState.getItemUuid());
    // Tapping the current song while its state type is 1 expands the player sheet; otherwise a
    // present song is posted as a sticky TextPair of song and setlist uuids, and a missing one
    // only shows a toast while the view exists.
    if (active && playerState.type == 1) {
      final MainActivity parent = (MainActivity) getBaseActivity();
      if (parent != null) { parent.setSheetState(BottomSheetBehavior.STATE_EXPANDED); }
    } else if (!songItem.isMissing()) {
      eventBus.postSticky(new TextPair(songItem.getUuid(), setlist.getUuid()));
    } else if (getView() != null) {
      showToast(R.string.msg_song_missing);
    }
  }

  @Override
  public void onSongOpen(BasicSong songItem, View v) {
    tracker.logEvent("cie_setlist_songItemAlbumArt");
    // Opening a song is ignored while selecting.
    if (actionMode != null) return;
    EditSongActivity.start(getBaseActivity(), songItem.getUuid(), v);
  }

  @Override
  public void onSongBound(BasicSong song) {
    // Each bound row queues a media check, alongside the range that onResume queues.
    mediaController.scheduleCheck(song.getUuid(), song.getMediaStoreUri(), song.isMissing());
  }

  @Subscribe
  public void onEvent(EditSongEvent event) {
    // Action 0 closes the selection mode, but only while a setlist is loaded.
    if (event.action == 0 && setlist != null) {
      finishActionMode();
    }
  }

  @Override
  public void onDragBegin() {
    // A drag first closes any selection mode.
    finishActionMode();
    // realm.beginTransaction() here is paired with commitTransaction() or cancelTransaction() in onItemMoveFinished, so
    // every drag must end there.
    Preconditions.checkRealm(setlistRepository.realm);
    setlistRepository.realm.beginTransaction();
  }

  @Override
  public void onItemMoved(int fromPosition, int toPosition) {
    // Swaps the two entries inside the open transaction; for example, a move from 1 to 2 followed
    // by 2 to 3 carries the song from 1 to 3 in successive swaps, each also updating the playing
    // marker.
    final BasicSong movedSong = setlist.getSongs().get(fromPosition);
    setlist.getSongs().set(fromPosition, setlist.getSongs().get(toPosition));
    setlist.getSongs().set(toPosition, movedSong);
    scrollToPlayingSong();
  }

  @Override
  public void onItemMoveFinished(int fromPosition, int toPosition) {
    // The dropped row is rebound only while onStart() is false.
    if (!binding.recyclerView.isComputingLayout()) {
      adapter.notifyItemChanged(toPosition);
    }
    // When the drag ends where it began the transaction is cancelled; otherwise the swaps are
    // committed and the setlist preview is refreshed.
    if (fromPosition != toPosition) {
      Preconditions.checkRealm(setlistRepository.realm);
      setlistRepository.realm.commitTransaction();
      setlistRepository.refreshSetlistPreview(setlist.getUuid());
    } else {
      setlistRepository.cancelTransaction();
    }
  }

  @Override
  public String getCurrentSongId() {
    // Lets the adapter ask which song is current; null when there is no player state.
    return playerState != null ? playerState.getItemUuid() : null;
  }
//</editor-fold>

  //<editor-fold desc="count updates">
  @Override
  public void onCountChanged() {
    // Re-runs onPrepareActionMode so Move songs can appear or hide as the count changes.
    if (actionMode != null) actionMode.invalidate();
  }


  //</editor-fold>

//<editor-fold desc="gesture detection">
  final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // Outside the action mode a tap is not handled here; inside it, tapping a selectable row
      // toggles that row.
      if (actionMode == null) return false;
      final View itemView = binding.recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (itemView != null && isSelectable(itemView)) {
        toggleSelection(itemView, false);
        return true;
      }
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      // A long press on a selectable row opens the action mode when needed and toggles the row.
      final View itemView = binding.recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (itemView != null && isSelectable(itemView) && getActivity() != null) {
        if (actionMode == null) {
          // The mode is started before toggling, because onSelectionToggled calls
          // actionMode.invalidate.
          actionMode = getActivity().startActionMode(new ActionModeCallback());
        }
        toggleSelection(itemView, true);
      }
    }

    private void toggleSelection(View itemView, boolean fromLongPress) {
      // The adapter position of the touched view is the key that is toggled.
      onSelectionToggled(binding.recyclerView.getChildAdapterPosition(itemView));
      if (fromLongPress) {
        // Haptic feedback is given only for long presses, not for taps.
        itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
      }
    }

    private boolean isSelectable(View itemView) {
      // Selectability is decided by the adapter from the row's position.
      return adapter.isSelectable(binding.recyclerView.getChildAdapterPosition(itemView));
    }
  }
  //</editor-fold>

  //<editor-fold desc="actions">
  /**
   * Moves checked songs from {@link #setlist} into the target setlist.
   *
   * @param destSetlistUuid Id of target setlist.
   */
  private void moveSongsTo(int result, String destSetlistUuid, String destSetlistName) {
    // Only result 1 moves songs; positions outside the list are skipped, so the toast counts the
    // songs actually moved. For example, selected positions 1, 4 and 9 in an 8-song list move two
    // songs and report 2.
    if (result != 1) return;
    final List<Integer> toMove = adapter.selection.getSelectedKeys();
    final int toMoveSize = toMove.size();
    if (!(toMoveSize > 0)) {
      Timber.e(ReportedException.newFormatted("No song selected to move"));
      return;
    }
    final int setlistLen = setlist.getSongs().size();
    // Positions are turned into song uuids, which moveSongsBetweenSetlists takes with the source
    // and destination setlist uuids.
    List<String> songUuids = new ArrayList<>();
    for (int idx : toMove) {
      if (idx >= 0 && idx < setlistLen) {
        songUuids.add(setlist.getSongs().get(idx).getUuid());
      }
    }
    setlistRepository.moveSongsBetweenSetlists(setlist.getUuid(), destSetlistUuid, songUuids);
    finishActionMode();
    final String msg = requireContext().getResources().getQuantityString(
        R.plurals.setlist_move_songs_success_msg, songUuids.size(),
        songUuids.size(), destSetlistName);
    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
  }
  //</editor-fold>

  //<editor-fold desc="setlist loading">
private void onSetlistLoaded(RealmSetlist disposedSetlist) {
  // Null is ignored; an object not yet loaded clears the list, marker and empty state; an invalid
  // one starts the fallback query; a valid one either refreshes the current display or, the first
  // time, binds the adapter.
  if (disposedSetlist == null) return;
  // While it is not loaded yet the list, playing marker and empty state are cleared.
  if (!disposedSetlist.isLoaded()) {
    setlist = null;
    adapter.setData((RealmList<BasicSong>) null);
    scrollToPlayingSong();
    updateEmptyState();
  } else if (!RealmObject.isValid(disposedSetlist)) {
    // fall back to the first stored setlist
    Preconditions.checkRealm(setlistRepository.realm);
    setlistSubject.setObject(setlistRepository.realm.where(RealmSetlist.class).findFirstAsync());
  } else if (setlist != null) {
    scrollToPlayingSong();
    updateEmptyState();
  } else {
    Timber.i("Loaded setlist with %d songs", disposedSetlist.getSongs().size());
    // First valid load: the setlist is stored and its song list becomes the adapter's data.
    setlist = disposedSetlist;
    adapter.setData(setlist.getSongs());
    updateEmptyState();
    scrollToPlayingSong();
    if (getActivity() instanceof MainActivity) {
      final MainActivity activity = (MainActivity) getActivity();
      disposedSetlist.getUuid();
      // The toolbar subtitle shows the setlist's instrument name only when the host is
      // MainActivity.
      final String instrumentName = disposedSetlist.getInstrument().getName();
      activity.binding.toolbar.setSubtitle(instrumentName);
    }

    // apply pending changes that need a loaded setlist
    if (binding != null && pendingLayoutState != null) {
      binding.recyclerView.getLayoutManager().onRestoreInstanceState(pendingLayoutState);
      pendingLayoutState = null;
    }
    // A song picked before the setlist loaded is sniffed now, since adding it needs the setlist's
    // uuid.
    if (pendingAudio != null) {
      sniffAudioFile(pendingAudio);
      pendingAudio = null;
    }
  }
}

//</editor-fold>
}
