/*
 * Turns a layout resource id and an inflated view into the matching data-binding object for that
 * layout. A static table maps each known R.layout id to a small code from 1 to 79. Both
 * getDataBinder overloads look that code up, then require the root view's tag to equal the one
 * string expected for that layout before they construct the binding. Unknown layouts return null,
 * and so do layouts without an array case in the array overload, while a missing or mismatched tag
 * throws. The table is filled once in a static initializer before either method can run, and
 * collectDependencies returns one further mapper from the library's base adapters package.
 */
package net.ralvivik.riffstudio;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.DialogStoreBindingImpl;
import net.ralvivik.riffstudio.databinding.DialogWhatsNewBindingImpl;
import net.ralvivik.riffstudio.databinding.AlbumFragmentBindingImpl;
import net.ralvivik.riffstudio.databinding.ArtistFragmentBindingImpl;
import net.ralvivik.riffstudio.databinding.ExportControlsBinding;
import net.ralvivik.riffstudio.databinding.ValueSelectorDialogBindingImpl;
import net.ralvivik.riffstudio.databinding.EditSongBindingImpl;
import net.ralvivik.riffstudio.databinding.FragmentEqualizerBindingImpl;
import net.ralvivik.riffstudio.databinding.FragmentMasterBindingImpl;
import net.ralvivik.riffstudio.databinding.FragmentMediaQueueBindingImpl;
import net.ralvivik.riffstudio.databinding.MainPlayerBinding;
import net.ralvivik.riffstudio.databinding.PlayerFragmentBindingImpl;
import net.ralvivik.riffstudio.databinding.QueueFragmentBindingImpl;
import net.ralvivik.riffstudio.databinding.QueuesListFragmentBindingImpl;
import net.ralvivik.riffstudio.databinding.SearchFragmentBindingImpl;
import net.ralvivik.riffstudio.databinding.EmptySetlistBindingImpl;
import net.ralvivik.riffstudio.databinding.SoundEffectsBindingImpl;
import net.ralvivik.riffstudio.databinding.TypeLevelBindingImpl;
import net.ralvivik.riffstudio.databinding.AddToPlaylistItemBindingImpl;
import net.ralvivik.riffstudio.databinding.AlbumRowBindingImpl;
import net.ralvivik.riffstudio.databinding.TrackRowBindingImpl;
import net.ralvivik.riffstudio.databinding.ArtRowBindingImpl;
import net.ralvivik.riffstudio.databinding.ExpandableHeaderBindingImpl;
import net.ralvivik.riffstudio.databinding.FeatureItemBindingImpl;
import net.ralvivik.riffstudio.databinding.HeaderItemBindingImpl;
import net.ralvivik.riffstudio.databinding.FrameBindingImpl;
import net.ralvivik.riffstudio.databinding.MediaQueueItemBindingImpl;
import net.ralvivik.riffstudio.databinding.MediaQueuePlayingItemBindingImpl;
import net.ralvivik.riffstudio.databinding.PlaylistsEmptyStateBindingImpl;
import net.ralvivik.riffstudio.databinding.QueueItemBindingImpl;
import net.ralvivik.riffstudio.databinding.FavoritesQueueItemBindingImpl;
import net.ralvivik.riffstudio.databinding.QueueListItemBindingImpl;
import net.ralvivik.riffstudio.databinding.AlbumItemResultBinding;
import net.ralvivik.riffstudio.databinding.PlaylistItemBinding;
import net.ralvivik.riffstudio.databinding.FrameLayoutBinding;
import net.ralvivik.riffstudio.databinding.SelectableItemBinding;
import net.ralvivik.riffstudio.databinding.DetailItemBinding;
import net.ralvivik.riffstudio.databinding.MasterDetailButtonsBinding;
import net.ralvivik.riffstudio.databinding.PitchSpeedBinding;
import net.ralvivik.riffstudio.databinding.RepeatLoopBinding;
import net.ralvivik.riffstudio.databinding.HoverWaveformBinding;
import net.ralvivik.riffstudio.databinding.FeatureShowcasePageBindingImpl;
import net.ralvivik.riffstudio.databinding.TitleSubtitleBindingImpl;
import net.ralvivik.riffstudio.databinding.HoverPlayerBindingImpl;
import net.ralvivik.riffstudio.databinding.TrackDetailsBindingImpl;
import net.ralvivik.riffstudio.databinding.PlayerControlsBindingImpl;
import net.ralvivik.riffstudio.databinding.RatingDialogBindingImpl;
import net.ralvivik.riffstudio.databinding.RequestDialogBindingImpl;
import net.ralvivik.riffstudio.databinding.TrackMetadataActionModeBindingImpl;
import net.ralvivik.riffstudio.databinding.AlbumHeaderContentBindingImpl;
import net.ralvivik.riffstudio.databinding.ViewArtHeroBindingImpl;
import net.ralvivik.riffstudio.databinding.ArtistHeaderContentBindingImpl;
import net.ralvivik.riffstudio.databinding.BaseHeaderBindingImpl;
import net.ralvivik.riffstudio.databinding.CollapsedMetadataBindingImpl;
import net.ralvivik.riffstudio.databinding.EmptySetlistStateBindingImpl;
import net.ralvivik.riffstudio.databinding.ExpandedMetadataBindingImpl;
import net.ralvivik.riffstudio.databinding.IconLayoutBindingImpl;
import net.ralvivik.riffstudio.databinding.PlayerBackgroundBindingImpl;
import net.ralvivik.riffstudio.databinding.QueueHeaderContentBindingImpl;
import net.ralvivik.riffstudio.databinding.MagicSelectorBindingImpl;
import net.ralvivik.riffstudio.databinding.RiffRatingBarBindingImpl;
import net.ralvivik.riffstudio.databinding.SplitTimeIndicatorBarBindingImpl;
import net.ralvivik.riffstudio.databinding.TimeIndicatorBarBindingImpl;
import net.ralvivik.riffstudio.databinding.WaveformWorkspaceBindingImpl;
import net.ralvivik.riffstudio.databinding.WorkspacePagerBindingImpl;
import net.ralvivik.riffstudio.databinding.WorkspaceSwitcherBindingImpl;
import net.ralvivik.riffstudio.databinding.SearchBindingImpl;
import net.ralvivik.riffstudio.databinding.ActivityMainBindingImpl;
import net.ralvivik.riffstudio.databinding.MasterDetailBindingImpl;
import net.ralvivik.riffstudio.databinding.AboutBindingImpl;
import net.ralvivik.riffstudio.databinding.WebViewBindingImpl;
import net.ralvivik.riffstudio.databinding.AddToPlaylistDialogBindingImpl;
import net.ralvivik.riffstudio.databinding.CreateSetlistDialogBindingImpl;
import net.ralvivik.riffstudio.databinding.InputStringDialogBindingImpl;
import net.ralvivik.riffstudio.databinding.MoveSongsDialogBindingImpl;
import net.ralvivik.riffstudio.databinding.ProFeaturesDialogBindingImpl;
import net.ralvivik.riffstudio.databinding.RenameBookmarkDialogBindingImpl;

/**
 * Implements the library's abstract mapper with two lookups that share one table. The single-view
 * overload covers every code from 1 to 79, while the View array overload covers only the fourteen
 * codes whose binding classes are also built from an array of roots. The table is written only in
 * the static block, so later calls only read it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout resource ids and values are the dense codes used as case labels below; the
   * initial capacity of 79 matches the number of entries put in the static block.
   * SparseIntArray.get returns 0 for a key it does not hold, and since no code here is 0, both
   * overloads read a 0 as an unmapped layout.
   */
  private static final SparseIntArray layoutIdToCode = new SparseIntArray(79);

  static {
    // Each code here must equal a case label in getDataBinder, and for codes 55, 66 to 71 and 73
    // to 79 also a label in the array overload. Changing a number here without changing the
    // matching case sends a layout into the wrong branch, where the tag check throws, or leaves it
    // returning null. Codes 1 to 50 land in dispatch group 0 and codes 51 to 79 in group 1.
    layoutIdToCode.put(R.layout.activity_about, 1);
    layoutIdToCode.put(R.layout.activity_feature_showcase, 2);
    layoutIdToCode.put(R.layout.activity_picker, 3);
    layoutIdToCode.put(R.layout.activity_riff_player, 4);
    layoutIdToCode.put(R.layout.activity_riff_studio, 5);
    layoutIdToCode.put(R.layout.activity_rp_about, 6);
    layoutIdToCode.put(R.layout.activity_web_view, 7);
    layoutIdToCode.put(R.layout.dialog_add_to_playlist, 8);
    layoutIdToCode.put(R.layout.dialog_create_setlist, 9);
    layoutIdToCode.put(R.layout.dialog_input_string, 10);
    layoutIdToCode.put(R.layout.dialog_move_songs, 11);
    layoutIdToCode.put(R.layout.dialog_pro_features, 12);
    layoutIdToCode.put(R.layout.dialog_rename_bookmark, 13);
    layoutIdToCode.put(R.layout.dialog_store, 14);
    layoutIdToCode.put(R.layout.dialog_whats_new, 15);
    // fragment_album gets code 16, so (16 - 1) / 50 = 0 and it is resolved in the first inner
    // switch of the single-view overload.
    layoutIdToCode.put(R.layout.fragment_album, 16);
    layoutIdToCode.put(R.layout.fragment_artist, 17);
    // fragment_dialog_export and fragment_dialog_value_selector, codes 18 and 19, are single-root
    // layouts here and have no case in the array overload.
    layoutIdToCode.put(R.layout.fragment_dialog_export, 18);
    layoutIdToCode.put(R.layout.fragment_dialog_value_selector, 19);
    layoutIdToCode.put(R.layout.fragment_edit_song, 20);
    layoutIdToCode.put(R.layout.fragment_equalizer, 21);
    layoutIdToCode.put(R.layout.fragment_master, 22);
    layoutIdToCode.put(R.layout.fragment_media_queue, 23);
    layoutIdToCode.put(R.layout.fragment_now_playing, 24);
    layoutIdToCode.put(R.layout.fragment_player, 25);
    layoutIdToCode.put(R.layout.fragment_queue, 26);
    layoutIdToCode.put(R.layout.fragment_queues_list, 27);
    layoutIdToCode.put(R.layout.fragment_search, 28);
    // fragment_setlist is bound through EmptySetlistBindingImpl in case 29, while
    // view_empty_setlist_state at code 68 uses EmptySetlistStateBindingImpl; the two codes route
    // to different classes and are handled independently.
    layoutIdToCode.put(R.layout.fragment_setlist, 29);
    layoutIdToCode.put(R.layout.fragment_sound_effects, 30);
    layoutIdToCode.put(R.layout.fragment_type_level, 31);
    layoutIdToCode.put(R.layout.item_add_to_playlist_item, 32);
    layoutIdToCode.put(R.layout.item_album_large, 33);
    layoutIdToCode.put(R.layout.item_album_track, 34);
    layoutIdToCode.put(R.layout.item_artist, 35);
    layoutIdToCode.put(R.layout.item_expandable_header, 36);
    layoutIdToCode.put(R.layout.item_feature, 37);
    layoutIdToCode.put(R.layout.item_header, 38);
    layoutIdToCode.put(R.layout.item_master_footer, 39);
    layoutIdToCode.put(R.layout.item_media_queue, 40);
    layoutIdToCode.put(R.layout.item_media_queue_playing, 41);
    layoutIdToCode.put(R.layout.item_playlists_empty_state, 42);
    layoutIdToCode.put(R.layout.item_queue_item, 43);
    layoutIdToCode.put(R.layout.item_queues_list_favorites_queue, 44);
    layoutIdToCode.put(R.layout.item_queues_list_queue, 45);
    layoutIdToCode.put(R.layout.item_result, 46);
    layoutIdToCode.put(R.layout.item_setlist, 47);
    layoutIdToCode.put(R.layout.item_setlist_footer, 48);
    layoutIdToCode.put(R.layout.item_simple, 49);
    // item_song is code 50, the last code of group 0: (50 - 1) / 50 = 0, whereas the next code
    // gives (51 - 1) / 50 = 1.
    layoutIdToCode.put(R.layout.item_song, 50);
    // Code 51 starts the second dispatch group; any code from 51 to 100 would be looked for in
    // that inner switch, whose cases currently end at 79.
    layoutIdToCode.put(R.layout.layout_breadcrumbs_header, 51);
    layoutIdToCode.put(R.layout.layout_extended_player_controls_page_1, 52);
    layoutIdToCode.put(R.layout.layout_extended_player_controls_page_2, 53);
    layoutIdToCode.put(R.layout.layout_extended_player_controls_page_3, 54);
    // layout_feature_showcase_page is the only layout below code 66 that both overloads handle;
    // its binding class is built from a View array in each.
    layoutIdToCode.put(R.layout.layout_feature_showcase_page, 55);
    layoutIdToCode.put(R.layout.layout_fragment_queue_empty_state, 56);
    layoutIdToCode.put(R.layout.layout_hover_player, 57);
    layoutIdToCode.put(R.layout.layout_params_display, 58);
    layoutIdToCode.put(R.layout.layout_player_controls, 59);
    layoutIdToCode.put(R.layout.layout_rta_rating_dialog, 60);
    layoutIdToCode.put(R.layout.layout_rta_request_dialog, 61);
    layoutIdToCode.put(R.layout.track_metadata_action_mode_view, 62);
    layoutIdToCode.put(R.layout.view_album_header_content, 63);
    layoutIdToCode.put(R.layout.view_art_hero, 64);
    layoutIdToCode.put(R.layout.view_artist_header_content, 65);
    // Codes 66 through 71 form a run that the array overload also accepts, so these layouts can be
    // bound either from a single root or from several roots.
    layoutIdToCode.put(R.layout.view_base_header, 66);
    layoutIdToCode.put(R.layout.view_collapsed_metadata_display, 67);
    layoutIdToCode.put(R.layout.view_empty_setlist_state, 68);
    layoutIdToCode.put(R.layout.view_expanded_metadata_display, 69);
    layoutIdToCode.put(R.layout.view_icon_layout, 70);
    layoutIdToCode.put(R.layout.view_player_background, 71);
    // view_queue_header_content sits between two array-capable runs but is handled only by the
    // single-view overload; passing its id to the array overload returns null.
    layoutIdToCode.put(R.layout.view_queue_header_content, 72);
    layoutIdToCode.put(R.layout.view_quick_selector, 73);
    layoutIdToCode.put(R.layout.view_riff_rating_bar, 74);
    layoutIdToCode.put(R.layout.view_split_time_indicator_bar, 75);
    layoutIdToCode.put(R.layout.view_time_indicator_bar, 76);
    layoutIdToCode.put(R.layout.view_waveform_workspace, 77);
    layoutIdToCode.put(R.layout.view_workspace_pager, 78);
    // 79 is the highest code; an entry numbered 101 or more would compute dispatch group 2, which
    // has no case, and getDataBinder would return null for it instead of throwing.
    layoutIdToCode.put(R.layout.view_workspace_switcher, 79);
  }

  /**
   * Returns a new binding for a view inflated from layoutId. It returns null when the layout is
   * not in the table and throws when the view's tag is null or differs from the string expected
   * for that layout. Each successful call constructs a fresh binding object, and nothing is cached
   * between calls.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout missing from the table gives 0 here; for example, an id from another module's
    // resources yields 0 and goes straight to the final return null.
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    // The tag is read only after the layout is known, so a view from an unmapped layout gets null
    // back even when it has no tag.
    if(localizedLayoutId > 0) {
      // The tag is the only check that the view came from layoutId; every case below compares it
      // against one fixed string for its layout.
      Object tag = view.getTag();
      if(tag == null) {
        // A null tag raises a RuntimeException rather than returning null, so a caller cannot
        // confuse an untagged view of a known layout with an unknown layout.
        throw new RuntimeException("view must have a tag");
      }
      // layout codes are dispatched in groups of 50
      switch((localizedLayoutId - 1) / 50) {
        // Integer division splits the codes into blocks: code 1 gives (1 - 1) / 50 = 0, code 50
        // gives 49 / 50 = 0, code 51 gives 50 / 50 = 1 and code 79 gives 78 / 50 = 1, so this
        // branch handles codes 1 to 50.
        case 0: {
          // Within the group the code itself picks the case; each case either returns a binding or
          // throws, so control leaves the method from inside the matching case.
          switch(localizedLayoutId) {
            // The tag must equal the exact literal. Because equals is called on the literal, a tag
            // of another type, such as an Integer, fails the comparison and produces the exception
            // below with that value printed.
            case  1: {
              if ("layout/activity_about_0".equals(tag)) {
                // activity_about is bound by AboutFragmentBindingImpl, named by its full package
                // here, while activity_rp_about at code 6 uses the imported AboutBindingImpl.
                return new net.ralvivik.riffstudio.databinding.AboutFragmentBindingImpl(component, view);
              }
              // The message includes the received tag. For example, a view tagged
              // layout/activity_rp_about_0 passed with the activity_about id shows both layout
              // names in the error.
              throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
            }
            case  2: {
              if ("layout/activity_feature_showcase_0".equals(tag)) {
                // activity_feature_showcase is bound through PlayerPagerBinding, which is
                // referenced by its full name rather than through an import.
                return new net.ralvivik.riffstudio.databinding.PlayerPagerBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for activity_feature_showcase is invalid. Received: " + tag);
            }
            case  3: {
              if ("layout/activity_picker_0".equals(tag)) {
                // activity_picker is served by SearchBindingImpl, while fragment_search at code 28
                // has its own SearchFragmentBindingImpl.
                return new SearchBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for activity_picker is invalid. Received: " + tag);
            }
            case  4: {
              if ("layout/activity_riff_player_0".equals(tag)) {
                return new ActivityMainBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for activity_riff_player is invalid. Received: " + tag);
            }
            case  5: {
              if ("layout/activity_riff_studio_0".equals(tag)) {
                return new MasterDetailBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for activity_riff_studio is invalid. Received: " + tag);
            }
            case  6: {
              if ("layout/activity_rp_about_0".equals(tag)) {
                return new AboutBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for activity_rp_about is invalid. Received: " + tag);
            }
            case  7: {
              if ("layout/activity_web_view_0".equals(tag)) {
                return new WebViewBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
            }
            case  8: {
              if ("layout/dialog_add_to_playlist_0".equals(tag)) {
                return new AddToPlaylistDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for dialog_add_to_playlist is invalid. Received: " + tag);
            }
            case  9: {
              if ("layout/dialog_create_setlist_0".equals(tag)) {
                return new CreateSetlistDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for dialog_create_setlist is invalid. Received: " + tag);
            }
            case  10: {
              if ("layout/dialog_input_string_0".equals(tag)) {
                return new InputStringDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for dialog_input_string is invalid. Received: " + tag);
            }
            case  11: {
              if ("layout/dialog_move_songs_0".equals(tag)) {
                return new MoveSongsDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for dialog_move_songs is invalid. Received: " + tag);
            }
            case  12: {
              if ("layout/dialog_pro_features_0".equals(tag)) {
                return new ProFeaturesDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for dialog_pro_features is invalid. Received: " + tag);
            }
            case  13: {
              if ("layout/dialog_rename_bookmark_0".equals(tag)) {
                return new RenameBookmarkDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for dialog_rename_bookmark is invalid. Received: " + tag);
            }
            case  14: {
              if ("layout/dialog_store_0".equals(tag)) {
                return new DialogStoreBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for dialog_store is invalid. Received: " + tag);
            }
            case  15: {
              if ("layout/dialog_whats_new_0".equals(tag)) {
                return new DialogWhatsNewBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for dialog_whats_new is invalid. Received: " + tag);
            }
            case  16: {
              if ("layout/fragment_album_0".equals(tag)) {
                return new AlbumFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_album is invalid. Received: " + tag);
            }
            case  17: {
              if ("layout/fragment_artist_0".equals(tag)) {
                return new ArtistFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_artist is invalid. Received: " + tag);
            }
            case  18: {
              if ("layout/fragment_dialog_export_0".equals(tag)) {
                // fragment_dialog_export maps to ExportControlsBinding, one of several classes in
                // this table whose name lacks the Impl suffix; the constructor call has the same
                // two-argument shape as the others.
                return new ExportControlsBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_dialog_export is invalid. Received: " + tag);
            }
            case  19: {
              if ("layout/fragment_dialog_value_selector_0".equals(tag)) {
                return new ValueSelectorDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_dialog_value_selector is invalid. Received: " + tag);
            }
            case  20: {
              if ("layout/fragment_edit_song_0".equals(tag)) {
                // As with every code from 1 to 50, the single view is passed directly; no case in
                // this group wraps its view in an array.
                return new EditSongBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_edit_song is invalid. Received: " + tag);
            }
            case  21: {
              if ("layout/fragment_equalizer_0".equals(tag)) {
                return new FragmentEqualizerBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_equalizer is invalid. Received: " + tag);
            }
            case  22: {
              if ("layout/fragment_master_0".equals(tag)) {
                return new FragmentMasterBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_master is invalid. Received: " + tag);
            }
            case  23: {
              if ("layout/fragment_media_queue_0".equals(tag)) {
                return new FragmentMediaQueueBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_media_queue is invalid. Received: " + tag);
            }
            case  24: {
              if ("layout/fragment_now_playing_0".equals(tag)) {
                // fragment_now_playing and fragment_player are different layouts with different
                // binding classes, MainPlayerBinding and PlayerFragmentBindingImpl. Passing one
                // layout's id with the other layout's view fails the tag check and throws.
                return new MainPlayerBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_now_playing is invalid. Received: " + tag);
            }
            case  25: {
              if ("layout/fragment_player_0".equals(tag)) {
                return new PlayerFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
            }
            case  26: {
              if ("layout/fragment_queue_0".equals(tag)) {
                return new QueueFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_queue is invalid. Received: " + tag);
            }
            case  27: {
              if ("layout/fragment_queues_list_0".equals(tag)) {
                return new QueuesListFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_queues_list is invalid. Received: " + tag);
            }
            case  28: {
              if ("layout/fragment_search_0".equals(tag)) {
                return new SearchFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
            }
            case  29: {
              if ("layout/fragment_setlist_0".equals(tag)) {
                return new EmptySetlistBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_setlist is invalid. Received: " + tag);
            }
            case  30: {
              if ("layout/fragment_sound_effects_0".equals(tag)) {
                return new SoundEffectsBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_sound_effects is invalid. Received: " + tag);
            }
            case  31: {
              if ("layout/fragment_type_level_0".equals(tag)) {
                return new TypeLevelBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_type_level is invalid. Received: " + tag);
            }
            case  32: {
              if ("layout/item_add_to_playlist_item_0".equals(tag)) {
                return new AddToPlaylistItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_add_to_playlist_item is invalid. Received: " + tag);
            }
            case  33: {
              if ("layout/item_album_large_0".equals(tag)) {
                return new AlbumRowBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_album_large is invalid. Received: " + tag);
            }
            case  34: {
              if ("layout/item_album_track_0".equals(tag)) {
                return new TrackRowBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_album_track is invalid. Received: " + tag);
            }
            case  35: {
              if ("layout/item_artist_0".equals(tag)) {
                return new ArtRowBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_artist is invalid. Received: " + tag);
            }
            case  36: {
              if ("layout/item_expandable_header_0".equals(tag)) {
                return new ExpandableHeaderBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_expandable_header is invalid. Received: " + tag);
            }
            case  37: {
              if ("layout/item_feature_0".equals(tag)) {
                return new FeatureItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_feature is invalid. Received: " + tag);
            }
            case  38: {
              if ("layout/item_header_0".equals(tag)) {
                return new HeaderItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_header is invalid. Received: " + tag);
            }
            case  39: {
              if ("layout/item_master_footer_0".equals(tag)) {
                // item_master_footer and item_setlist_footer at code 48 are separate layouts,
                // bound by FrameBindingImpl and FrameLayoutBinding respectively.
                return new FrameBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_master_footer is invalid. Received: " + tag);
            }
            case  40: {
              if ("layout/item_media_queue_0".equals(tag)) {
                return new MediaQueueItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_media_queue is invalid. Received: " + tag);
            }
            case  41: {
              if ("layout/item_media_queue_playing_0".equals(tag)) {
                return new MediaQueuePlayingItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_media_queue_playing is invalid. Received: " + tag);
            }
            case  42: {
              if ("layout/item_playlists_empty_state_0".equals(tag)) {
                return new PlaylistsEmptyStateBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_playlists_empty_state is invalid. Received: " + tag);
            }
            case  43: {
              if ("layout/item_queue_item_0".equals(tag)) {
                return new QueueItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_queue_item is invalid. Received: " + tag);
            }
            case  44: {
              if ("layout/item_queues_list_favorites_queue_0".equals(tag)) {
                // The favorites row and the plain queue row, codes 44 and 45, use distinct binding
                // classes, so moving either layout to another class means changing its case here.
                return new FavoritesQueueItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_queues_list_favorites_queue is invalid. Received: " + tag);
            }
            case  45: {
              if ("layout/item_queues_list_queue_0".equals(tag)) {
                return new QueueListItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for item_queues_list_queue is invalid. Received: " + tag);
            }
            case  46: {
              if ("layout/item_result_0".equals(tag)) {
                return new AlbumItemResultBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for item_result is invalid. Received: " + tag);
            }
            case  47: {
              if ("layout/item_setlist_0".equals(tag)) {
                return new PlaylistItemBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for item_setlist is invalid. Received: " + tag);
            }
            case  48: {
              if ("layout/item_setlist_footer_0".equals(tag)) {
                return new FrameLayoutBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for item_setlist_footer is invalid. Received: " + tag);
            }
            case  49: {
              if ("layout/item_simple_0".equals(tag)) {
                return new SelectableItemBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for item_simple is invalid. Received: " + tag);
            }
            case  50: {
              if ("layout/item_song_0".equals(tag)) {
                return new DetailItemBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for item_song is invalid. Received: " + tag);
            }
          }
          // Every code from 1 to 50 has a case that returns or throws, so this break is reached
          // only by a code in that range that lacks a case; it then falls through to return null.
          break;
        }
        // Group 1 covers codes 51 to 100, of which 51 to 79 are in use.
        case 1: {
          switch(localizedLayoutId) {
            case  51: {
              if ("layout/layout_breadcrumbs_header_0".equals(tag)) {
                // layout_breadcrumbs_header maps to MasterDetailButtonsBinding; this first layout
                // of the second group checks its tag exactly as the first group does.
                return new MasterDetailButtonsBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_breadcrumbs_header is invalid. Received: " + tag);
            }
            case  52: {
              if ("layout/layout_extended_player_controls_page_1_0".equals(tag)) {
                // The three extended player control pages, codes 52 to 54, each have their own
                // binding class and their own tag, ending in page_1_0, page_2_0 and page_3_0.
                return new PitchSpeedBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_extended_player_controls_page_1 is invalid. Received: " + tag);
            }
            case  53: {
              if ("layout/layout_extended_player_controls_page_2_0".equals(tag)) {
                return new RepeatLoopBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_extended_player_controls_page_2 is invalid. Received: " + tag);
            }
            case  54: {
              if ("layout/layout_extended_player_controls_page_3_0".equals(tag)) {
                return new HoverWaveformBinding(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_extended_player_controls_page_3 is invalid. Received: " + tag);
            }
            case  55: {
              if ("layout/layout_feature_showcase_page_0".equals(tag)) {
                // This binding class is built from a View array, so the single root is wrapped in
                // a one-element array; the array overload below builds the same class from the
                // caller's own array.
                return new FeatureShowcasePageBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for layout_feature_showcase_page is invalid. Received: " + tag);
            }
            case  56: {
              if ("layout/layout_fragment_queue_empty_state_0".equals(tag)) {
                // The queue empty state layout is bound by TitleSubtitleBindingImpl from the
                // single view and has no case in the array overload.
                return new TitleSubtitleBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_fragment_queue_empty_state is invalid. Received: " + tag);
            }
            case  57: {
              if ("layout/layout_hover_player_0".equals(tag)) {
                return new HoverPlayerBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_hover_player is invalid. Received: " + tag);
            }
            case  58: {
              if ("layout/layout_params_display_0".equals(tag)) {
                return new TrackDetailsBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_params_display is invalid. Received: " + tag);
            }
            case  59: {
              if ("layout/layout_player_controls_0".equals(tag)) {
                return new PlayerControlsBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_player_controls is invalid. Received: " + tag);
            }
            case  60: {
              if ("layout/layout_rta_rating_dialog_0".equals(tag)) {
                // The two rta dialog layouts, codes 60 and 61, use separate binding classes,
                // RatingDialogBindingImpl and RequestDialogBindingImpl.
                return new RatingDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_rta_rating_dialog is invalid. Received: " + tag);
            }
            case  61: {
              if ("layout/layout_rta_request_dialog_0".equals(tag)) {
                return new RequestDialogBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for layout_rta_request_dialog is invalid. Received: " + tag);
            }
            case  62: {
              if ("layout/track_metadata_action_mode_view_0".equals(tag)) {
                return new TrackMetadataActionModeBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for track_metadata_action_mode_view is invalid. Received: " + tag);
            }
            case  63: {
              if ("layout/view_album_header_content_0".equals(tag)) {
                // Codes 63 to 65 pass the view directly. From code 66 onward this group wraps the
                // view in an array, and code 72 is the one exception.
                return new AlbumHeaderContentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for view_album_header_content is invalid. Received: " + tag);
            }
            case  64: {
              if ("layout/view_art_hero_0".equals(tag)) {
                return new ViewArtHeroBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for view_art_hero is invalid. Received: " + tag);
            }
            case  65: {
              if ("layout/view_artist_header_content_0".equals(tag)) {
                return new ArtistHeaderContentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for view_artist_header_content is invalid. Received: " + tag);
            }
            case  66: {
              if ("layout/view_base_header_0".equals(tag)) {
                // From here through code 71 the view is wrapped as a one-element array, matching
                // the array overload, which accepts these same codes.
                return new BaseHeaderBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_base_header is invalid. Received: " + tag);
            }
            case  67: {
              if ("layout/view_collapsed_metadata_display_0".equals(tag)) {
                return new CollapsedMetadataBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_collapsed_metadata_display is invalid. Received: " + tag);
            }
            case  68: {
              if ("layout/view_empty_setlist_state_0".equals(tag)) {
                return new EmptySetlistStateBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_empty_setlist_state is invalid. Received: " + tag);
            }
            case  69: {
              if ("layout/view_expanded_metadata_display_0".equals(tag)) {
                return new ExpandedMetadataBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_expanded_metadata_display is invalid. Received: " + tag);
            }
            case  70: {
              if ("layout/view_icon_layout_0".equals(tag)) {
                return new IconLayoutBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_icon_layout is invalid. Received: " + tag);
            }
            case  71: {
              if ("layout/view_player_background_0".equals(tag)) {
                return new PlayerBackgroundBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_player_background is invalid. Received: " + tag);
            }
            case  72: {
              if ("layout/view_queue_header_content_0".equals(tag)) {
                // Unlike its neighbours, code 72 passes the bare view, and the array overload has
                // no case 72, so this layout can be bound only through this method.
                return new QueueHeaderContentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for view_queue_header_content is invalid. Received: " + tag);
            }
            case  73: {
              if ("layout/view_quick_selector_0".equals(tag)) {
                // Codes 73 to 79 all wrap the view again and all appear in the array overload as
                // well.
                return new MagicSelectorBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_quick_selector is invalid. Received: " + tag);
            }
            case  74: {
              if ("layout/view_riff_rating_bar_0".equals(tag)) {
                return new RiffRatingBarBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_riff_rating_bar is invalid. Received: " + tag);
            }
            case  75: {
              if ("layout/view_split_time_indicator_bar_0".equals(tag)) {
                return new SplitTimeIndicatorBarBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_split_time_indicator_bar is invalid. Received: " + tag);
            }
            case  76: {
              if ("layout/view_time_indicator_bar_0".equals(tag)) {
                // The split and plain time indicator bars, codes 75 and 76, have distinct tags and
                // classes, and both also accept multiple roots in the array overload.
                return new TimeIndicatorBarBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_time_indicator_bar is invalid. Received: " + tag);
            }
            case  77: {
              if ("layout/view_waveform_workspace_0".equals(tag)) {
                return new WaveformWorkspaceBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_waveform_workspace is invalid. Received: " + tag);
            }
            case  78: {
              if ("layout/view_workspace_pager_0".equals(tag)) {
                return new WorkspacePagerBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_workspace_pager is invalid. Received: " + tag);
            }
            case  79: {
              if ("layout/view_workspace_switcher_0".equals(tag)) {
                // Code 79 is the last entry in the table, so this is the highest case a mapped
                // layout can reach.
                return new WorkspaceSwitcherBindingImpl(component, new View[]{view});
              }
              throw new IllegalArgumentException("The tag for view_workspace_switcher is invalid. Received: " + tag);
            }
          }
          // Each code from 51 to 79 has a case, so this break runs only for a code from 80 to 100,
          // and the table defines none of those.
          break;
        }
      }
    }
    // Reached for any unmapped layout id, or for a mapped code outside the two groups; in these
    // cases the caller gets null rather than an exception.
    return null;
  }

  /**
   * Binds a layout whose inflation produced several root views. Only the fourteen codes whose
   * binding classes take a View array are accepted, and every other known layout returns null here
   * even though the single-view overload handles it.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // Guards the view[0] read below: a null or empty array returns null before the table is
    // consulted, so even a mapped layout yields null in that case.
    if(view == null || view.length == 0) {
      return null;
    }
    // Same lookup as in the single-view overload, with 0 meaning the layout id is not in the
    // table.
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; the other array elements go to the binding
      // constructor without being inspected here.
      Object tag = view[0].getTag();
      if(tag == null) {
        // A null tag on the first root throws, just as it does in the single-view overload.
        throw new RuntimeException("view must have a tag");
      }
      // No grouping is needed because the accepted codes are few; codes 1 to 54, 56 to 65 and 72
      // match no case and drop through to return null.
      switch(localizedLayoutId) {
        case  55: {
          if ("layout/layout_feature_showcase_page_0".equals(tag)) {
            // The caller's array is handed over as is, so the binding receives all roots, not just
            // the one whose tag was checked.
            return new FeatureShowcasePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_feature_showcase_page is invalid. Received: " + tag);
        }
        case  66: {
          if ("layout/view_base_header_0".equals(tag)) {
            return new BaseHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_base_header is invalid. Received: " + tag);
        }
        case  67: {
          if ("layout/view_collapsed_metadata_display_0".equals(tag)) {
            return new CollapsedMetadataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_collapsed_metadata_display is invalid. Received: " + tag);
        }
        case  68: {
          if ("layout/view_empty_setlist_state_0".equals(tag)) {
            return new EmptySetlistStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_empty_setlist_state is invalid. Received: " + tag);
        }
        case  69: {
          if ("layout/view_expanded_metadata_display_0".equals(tag)) {
            return new ExpandedMetadataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_expanded_metadata_display is invalid. Received: " + tag);
        }
        case  70: {
          if ("layout/view_icon_layout_0".equals(tag)) {
            return new IconLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_icon_layout is invalid. Received: " + tag);
        }
        case  71: {
          if ("layout/view_player_background_0".equals(tag)) {
            return new PlayerBackgroundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_player_background is invalid. Received: " + tag);
        }
        // There is no case 72 between 71 and 73, so view_queue_header_content falls out of this
        // switch and gets null.
        case  73: {
          if ("layout/view_quick_selector_0".equals(tag)) {
            return new MagicSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_quick_selector is invalid. Received: " + tag);
        }
        case  74: {
          if ("layout/view_riff_rating_bar_0".equals(tag)) {
            return new RiffRatingBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_riff_rating_bar is invalid. Received: " + tag);
        }
        case  75: {
          if ("layout/view_split_time_indicator_bar_0".equals(tag)) {
            return new SplitTimeIndicatorBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_split_time_indicator_bar is invalid. Received: " + tag);
        }
        case  76: {
          if ("layout/view_time_indicator_bar_0".equals(tag)) {
            return new TimeIndicatorBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_time_indicator_bar is invalid. Received: " + tag);
        }
        case  77: {
          if ("layout/view_waveform_workspace_0".equals(tag)) {
            return new WaveformWorkspaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_waveform_workspace is invalid. Received: " + tag);
        }
        case  78: {
          if ("layout/view_workspace_pager_0".equals(tag)) {
            return new WorkspacePagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_workspace_pager is invalid. Received: " + tag);
        }
        case  79: {
          if ("layout/view_workspace_switcher_0".equals(tag)) {
            return new WorkspaceSwitcherBindingImpl(component, view);
          }
          // As in every case, a mismatched tag throws rather than returning null, so null comes
          // back only for an unknown layout id, an unsupported layout or an empty array.
          throw new IllegalArgumentException("The tag for view_workspace_switcher is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unmapped ids and for mapped layouts without an array case; for example, code 16,
    // fragment_album, ends here.
    return null;
  }

  /**
   * Lists further mappers that the library may consult alongside this one. Here there is exactly
   * one, the mapper from the base adapters package, created fresh on each call.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    // A new list is returned on each call, so a caller that modifies it does not affect later
    // calls.
    return result;
  }
}
