/*
 * Opens and hosts the song editor screen, and coordinates how it animates in and out. start builds
 * an intent carrying the song uuid. Where shared-element transitions are supported, start launches
 * with scene transition options and an exit callback; otherwise it fades in. onCreate adds the
 * EditSongFragment once, installs the enter and return transitions, and postpones the entry
 * animation until the fragment resumes it. Back presses go to the fragment's cancel path, and
 * finish adds a fade-out only on the fallback path.
 */
package net.ralvivik.riffstudio.editsong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.Window;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.shared.BuildChecks;

public class EditSongActivity extends BaseActivity {
    private EditSongFragment fragment;

    public static void start(BaseActivity baseActivity, String songUuid, View transitionImageView) {
        if (baseActivity == null) {
            return;
        }

        Intent intent = createIntent(baseActivity, songUuid);

        // Without shared-element support the transition view is ignored, and the new screen fades
        // in instead.
        if (!BuildChecks.supportsSharedElementTransitions()) {
            baseActivity.startActivity(intent);
            baseActivity.overridePendingTransition(android.R.anim.fade_in, 0);
            return;
        }

        // The exit callback lets the launching screen drop the shared element when it is not
        // visible between its toolbar and player.
        ActivityCompat.setExitSharedElementCallback(baseActivity, EditSongTransitions.getSharedElementCallback());
        final ActivityOptionsCompat options = EditSongTransitions.makeTransitionOptions(baseActivity, transitionImageView);

        baseActivity.startActivity(
                createIntent(baseActivity, songUuid),
                options.toBundle());
    }

    private static Intent createIntent(Context context, String songUuid) {
        final Bundle args = new Bundle();
        args.putString(EditSongFragment.ARG_SONG_UUID, songUuid);

        Intent intent = new Intent(context, EditSongActivity.class);
        intent.putExtras(args);
        return intent;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setImmersiveMode(false);

        // A null state means first creation; after recreation the fragment manager has already
        // restored the fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            fragment = EditSongFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();
        } else {
            //noinspection ConstantConditions
            fragment = (EditSongFragment)getSupportFragmentManager().findFragmentById(R.id.main_container);
        }

        if (BuildChecks.supportsSharedElementTransitions()) {
            final Window w = getWindow();
            final Context context = w.getContext();
            w.setSharedElementEnterTransition(EditSongTransitions.getEnterTransition(context));
            w.setSharedElementReturnTransition(EditSongTransitions.getReturnTransition(context));
        }

        // The animation stays held until EditSongFragment calls startPostponedEnterTransition once
        // the cover image has finished loading.
        ActivityCompat.postponeEnterTransition(this);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onCancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!BuildChecks.supportsSharedElementTransitions()) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
