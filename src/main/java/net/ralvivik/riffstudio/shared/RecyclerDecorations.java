package net.ralvivik.riffstudio.shared;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.a.a_2;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ah;
import android.support.v7.widget.ba;

import net.ralvivik.riffplayer.R;

public final class RecyclerDecorations {
  public static RecyclerView.f createNoChangeAnimator() {
    ba animator = new ah();
    animator.m = false;
    return animator;
  }

  public static RecyclerView.h createDivider(Context context) {
    Resources res = context.getResources();
    return new DividerItemDecoration(
        res.getDimensionPixelSize(R.dimen.divider_thickness),
        a_2.a(context, R.drawable.divider),
        res.getDimensionPixelSize(R.dimen.item_divider_left_padding), 0);
  }

  public static RecyclerView.h createProDivider(Context context) {
    Resources res = context.getResources();
    // The pro variant insets both sides by the same side padding.
    return new DividerItemDecoration(
        res.getDimensionPixelSize(R.dimen.divider_thickness),
        a_2.a(context, R.drawable.divider),
        res.getDimensionPixelSize(R.dimen.pro_features_item_side_padding),
        res.getDimensionPixelSize(R.dimen.pro_features_item_side_padding));
  }
}
