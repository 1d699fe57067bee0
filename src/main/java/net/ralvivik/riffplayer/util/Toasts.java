/*
 * Shows a toast with a custom inflated layout in place of the platform's default look. The
 * resource-ID overload resolves the string and delegates to the String overload. That overload
 * inflates layout_toast, writes the text into its R.id.text view and anchors the toast at the
 * bottom centre, raised by the action-mode bottom-margin dimension.
 */
package net.ralvivik.riffplayer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.ralvivik.riffplayer.R;

public final class Toasts {
  public static void showToast(Context context, @StringRes int resId, int duration) {
    showToast(context, context.getResources().getString(resId), duration );
  }

  @SuppressLint("InflateParams")
  public static void showToast(Context context, String text, int duration) {
    final Toast toast = Toast.makeText(context, text, duration);
    // Inflated with a null parent because a toast view has no parent, which is why the
    // InflateParams lint warning is suppressed.
    final ViewGroup customView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
    final TextView textView = (TextView) customView.findViewById(R.id.text);
    textView.setText(text);
    toast.setView(customView);

    // place Toast at the bottom, raised by the action mode's bottom margin
    final Resources resources = context.getResources();
    final int extraYOffset = resources.getDimensionPixelOffset(R.dimen.riff_player_action_mode_margin_bottom);
    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, extraYOffset);
    toast.show();
  }
}
