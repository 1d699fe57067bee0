/*
 * Walks every layout id in the generated mapper's private table, inflates each one through
 * DataBindingUtil under a themed Activity, and checks its binding by reflection. Failures from all
 * layouts are collected into one message, so one broken layout does not hide the others.
 */
package net.ralvivik.riffstudio.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.DataBinderMapperImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each layout that DataBinderMapperImpl knows inflates through DataBindingUtil, and the binding the
 * mapper builds for it finds every view it holds (and every included layout's binding), then runs
 * its first bindings pass where it needs no view model.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    /** Layouts whose first bindings pass reads view models that their fragment or service sets first. */
    private static final List<String> NEED_VIEW_MODEL = Arrays.asList("fragment_now_playing", "fragment_player",
            "layout_extended_player_controls_page_1", "layout_extended_player_controls_page_3", "layout_hover_player");

    @Test
    public void everyMappedLayoutBindsAllItsViews() throws Exception {
        // layoutIdToCode is private and static, so it is read by reflection with a null target;
        // its keys are layout resource ids.
        Field codes = DataBinderMapperImpl.class.getDeclaredField("layoutIdToCode");
        codes.setAccessible(true);
        SparseIntArray layoutIdToCode = (SparseIntArray) codes.get(null);
        // the player's header layouts measure the screen through their Activity
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Without the app theme, theme attributes that the layouts reference would not resolve
        // during inflation.
        context.setTheme(R.style.AppTheme);
        List<String> failures = new ArrayList<>();
        for (int i = 0; i < layoutIdToCode.size(); i++) {
            String layoutName = context.getResources().getResourceEntryName(layoutIdToCode.keyAt(i));
            try {
                bind(context, layoutIdToCode.keyAt(i), layoutName);
            } catch (Throwable e) {
                failures.add(layoutName + ": " + e);
            }
        }
        // The count is fixed at 79, so adding or removing a bound layout needs this number changed
        // too.
        assertEquals(79, layoutIdToCode.size());
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    private static void bind(Context context, int layoutId, String layoutName) throws Exception {
        // Inflating attached to a new FrameLayout gives the root layout parameters from a real
        // parent.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, new FrameLayout(context), true);
        assertNotNull(layoutName, binding);
        // Walks from the generated binding class up to, but not into, ViewDataBinding, so fields
        // declared in both a layout's base binding and its implementation class are checked.
        for (Class<?> type = binding.getClass(); type != ViewDataBinding.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only instance fields holding views, included bindings or view stub proxies must
                // be non-null; other fields may stay null.
                if (!Modifier.isStatic(field.getModifiers()) && (View.class.isAssignableFrom(field.getType())
                        || ViewDataBinding.class.isAssignableFrom(field.getType())
                        || field.getType() == ViewStubProxy.class)) {
                    field.setAccessible(true);
                    assertNotNull(layoutName + ": " + field.getName(), field.get(binding));
                }
            }
        }
        // executePendingBindings runs the first pass at once rather than waiting for the next
        // frame.
        if (!NEED_VIEW_MODEL.contains(layoutName)) binding.executePendingBindings();
    }
}
