/*
 * Settings screen that hosts SettingsFragment in the base layout's container and shows an Up
 * button. Entering slides in from the right, while Up and finish slide back to the left.
 */
package net.ralvivik.riffplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, SettingsActivity.class));
    // Called right after startActivity so the enter animation replaces the default transition.
    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base);
    setTitle(R.string.settings);

    ActionBar actionBar = getDelegate().getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }

    // Runs on every creation, so a new SettingsFragment replaces whatever is in the container.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.main_container, new SettingsFragment())
        .commit();
  }

  @Override
  public final boolean onSupportNavigateUp() {
    // The back animation is applied only when Up navigation was handled.
    boolean normal = super.onSupportNavigateUp();
    if (normal) {
      overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    return normal;
  }

  @Override
  public void finish() {
    super.finish();
    // Applied after finish so that closing by any path uses the reverse slide.
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
  }
}
