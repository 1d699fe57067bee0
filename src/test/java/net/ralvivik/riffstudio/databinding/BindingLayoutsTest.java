package net.ralvivik.riffstudio.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;

import net.ralvivik.riffplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each layout of DataBinderMapperImpl whose binding class is in the build inflates, and the binding
 * class the mapper builds for it finds every view it holds (and every included layout's binding),
 * then runs its first bindings pass.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BindingLayoutsTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> layouts() {
        // layout, binding class built by DataBinderMapperImpl for it
        return Arrays.asList(new Object[][]{
                {"activity_about", R.layout.activity_about, AboutFragmentBindingImpl.class},
                {"activity_picker", R.layout.activity_picker, SearchBindingImpl.class},
                {"activity_riff_player", R.layout.activity_riff_player, ActivityMainBindingImpl.class},
                {"activity_rp_about", R.layout.activity_rp_about, AboutBindingImpl.class},
                {"activity_web_view", R.layout.activity_web_view, WebViewBindingImpl.class},
                {"dialog_add_to_playlist", R.layout.dialog_add_to_playlist, AddToPlaylistDialogBindingImpl.class},
                {"dialog_create_setlist", R.layout.dialog_create_setlist, CreateSetlistDialogBindingImpl.class},
                {"dialog_input_string", R.layout.dialog_input_string, InputStringDialogBindingImpl.class},
                {"dialog_move_songs", R.layout.dialog_move_songs, MoveSongsDialogBindingImpl.class},
                {"dialog_pro_features", R.layout.dialog_pro_features, ProFeaturesDialogBindingImpl.class},
                {"dialog_rename_bookmark", R.layout.dialog_rename_bookmark, RenameBookmarkDialogBindingImpl.class},
                {"dialog_store", R.layout.dialog_store, DialogStoreBindingImpl.class},
                {"dialog_whats_new", R.layout.dialog_whats_new, DialogWhatsNewBindingImpl.class},
                {"fragment_master", R.layout.fragment_master, FragmentMasterBindingImpl.class},
                {"fragment_media_queue", R.layout.fragment_media_queue, FragmentMediaQueueBindingImpl.class},
                {"fragment_queues_list", R.layout.fragment_queues_list, QueuesListFragmentBindingImpl.class},
                {"fragment_search", R.layout.fragment_search, SearchFragmentBindingImpl.class},
                {"fragment_type_level", R.layout.fragment_type_level, TypeLevelBindingImpl.class},
                {"item_add_to_playlist_item", R.layout.item_add_to_playlist_item, AddToPlaylistItemBindingImpl.class},
                {"item_album_large", R.layout.item_album_large, AlbumRowBindingImpl.class},
                {"item_album_track", R.layout.item_album_track, TrackRowBindingImpl.class},
                {"item_expandable_header", R.layout.item_expandable_header, ExpandableHeaderBindingImpl.class},
                {"item_header", R.layout.item_header, HeaderItemBindingImpl.class},
                {"item_master_footer", R.layout.item_master_footer, FrameBindingImpl.class},
                {"item_media_queue", R.layout.item_media_queue, MediaQueueItemBindingImpl.class},
                {"item_media_queue_playing", R.layout.item_media_queue_playing, MediaQueuePlayingItemBindingImpl.class},
                {"item_playlists_empty_state", R.layout.item_playlists_empty_state, PlaylistsEmptyStateBindingImpl.class},
                {"item_queue_item", R.layout.item_queue_item, QueueItemBindingImpl.class},
                {"item_queues_list_favorites_queue", R.layout.item_queues_list_favorites_queue, FavoritesQueueItemBindingImpl.class},
                {"item_result", R.layout.item_result, AlbumItemResultBinding.class},
                {"item_setlist_footer", R.layout.item_setlist_footer, FrameLayoutBinding.class},
                {"item_simple", R.layout.item_simple, SelectableItemBinding.class},
                {"layout_breadcrumbs_header", R.layout.layout_breadcrumbs_header, MasterDetailButtonsBinding.class},
                {"layout_fragment_queue_empty_state", R.layout.layout_fragment_queue_empty_state, TitleSubtitleBindingImpl.class},
                {"track_metadata_action_mode_view", R.layout.track_metadata_action_mode_view, TrackMetadataActionModeBindingImpl.class},
                {"view_album_header_content", R.layout.view_album_header_content, AlbumHeaderContentBindingImpl.class},
                {"view_art_hero", R.layout.view_art_hero, ViewArtHeroBindingImpl.class},
                {"view_base_header", R.layout.view_base_header, BaseHeaderBindingImpl.class},
                {"view_collapsed_metadata_display", R.layout.view_collapsed_metadata_display, CollapsedMetadataBindingImpl.class},
                {"view_empty_setlist_state", R.layout.view_empty_setlist_state, EmptySetlistStateBindingImpl.class},
                {"view_expanded_metadata_display", R.layout.view_expanded_metadata_display, ExpandedMetadataBindingImpl.class},
                {"view_icon_layout", R.layout.view_icon_layout, IconLayoutBindingImpl.class},
                {"view_queue_header_content", R.layout.view_queue_header_content, QueueHeaderContentBindingImpl.class},
                {"view_riff_rating_bar", R.layout.view_riff_rating_bar, RiffRatingBarBindingImpl.class},
                {"view_split_time_indicator_bar", R.layout.view_split_time_indicator_bar, SplitTimeIndicatorBarBindingImpl.class},
                {"view_time_indicator_bar", R.layout.view_time_indicator_bar, TimeIndicatorBarBindingImpl.class},
        });
    }

    private final String layoutName;
    private final int layoutId;
    private final Class<? extends ViewDataBinding> bindingClass;

    public BindingLayoutsTest(String layoutName, int layoutId, Class<? extends ViewDataBinding> bindingClass) {
        this.layoutName = layoutName;
        this.layoutId = layoutId;
        this.bindingClass = bindingClass;
    }

    @Test
    public void bindingFindsEveryViewOfItsLayout() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);
        ViewDataBinding binding;
        Constructor<? extends ViewDataBinding> mergeConstructor = constructor(View[].class);
        if (mergeConstructor != null) {
            // a merge layout: its top-level views are the roots, the first one tagged with the layout
            inflater.inflate(layoutId, parent, true);
            View[] roots = new View[parent.getChildCount()];
            for (int i = 0; i < roots.length; i++) {
                roots[i] = parent.getChildAt(i);
            }
            assertTrue(layoutName, ("layout/" + layoutName + "_0").equals(roots[0].getTag()));
            binding = mergeConstructor.newInstance(null, roots);
        } else {
            View root = inflater.inflate(layoutId, parent, false);
            assertTrue(layoutName, ("layout/" + layoutName + "_0").equals(root.getTag()));
            binding = constructor(View.class).newInstance(null, root);
        }

        for (Class<?> type = bindingClass; type != ViewDataBinding.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && (View.class.isAssignableFrom(field.getType())
                        || ViewDataBinding.class.isAssignableFrom(field.getType())
                        || field.getType() == ViewStubProxy.class)) {
                    field.setAccessible(true);
                    assertNotNull(layoutName + ": " + field.getName(), field.get(binding));
                }
            }
        }
        binding.executePendingBindings();
    }

    private Constructor<? extends ViewDataBinding> constructor(Class<?> rootType) {
        try {
            return bindingClass.getConstructor(DataBindingComponent.class, rootType);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
