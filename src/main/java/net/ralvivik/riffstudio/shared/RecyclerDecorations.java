/*
 * Static builders for shared RecyclerView helpers. They make an item animator without change
 * animations and two dividers that differ only in their horizontal insets, all sized from
 * resources.
 */
package net.ralvivik.riffstudio.shared;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.SimpleItemAnimator;

import net.ralvivik.riffplayer.R;

public final class RecyclerDecorations {
  public static RecyclerView.ItemAnimator createNoChangeAnimator() {
    SimpleItemAnimator animator = new DefaultItemAnimator();
    // Without change animations, notifyItemChanged rebinds in place instead of cross-fading.
    animator.setSupportsChangeAnimations(false);
    return animator;
  }

  public static RecyclerView.ItemDecoration createDivider(Context context) {
    Resources res = context.getResources();
    return new DividerItemDecoration(
        res.getDimensionPixelSize(R.dimen.divider_thickness),
        ContextCompat.getDrawable(context, R.drawable.divider),
        res.getDimensionPixelSize(R.dimen.item_divider_left_padding), 0);
  }

  /**
   * Uses the same inset on both ends.
   */
  public static RecyclerView.ItemDecoration createProDivider(Context context) {
    Resources res = context.getResources();
    return new DividerItemDecoration(
        res.getDimensionPixelSize(R.dimen.divider_thickness),
        ContextCompat.getDrawable(context, R.drawable.divider),
        res.getDimensionPixelSize(R.dimen.pro_features_item_side_padding),
        res.getDimensionPixelSize(R.dimen.pro_features_item_side_padding));
  }
}
