/*
 * Gives Riff Studio tests a shared start and stop, and checks the What's new path to the developer
 * tools. startMain grants storage permissions, registers MediaProvider under MediaStore.AUTHORITY,
 * binds the player service through StudioStart and sets up MainActivity. It queues their teardown
 * in the static started list, and stopMain runs that list and restores a crash handler. The
 * studioApp rule pairs these around each test.
 */
package net.ralvivik.riffstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.LastCrashActivity;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.player.PlayerService2;
import net.ralvivik.riffstudio.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Riff Studio's menu: What's new, with its hidden switch to the developer tools. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The list is static, so teardowns queued by any startMain call run at the next stopMain,
     * which empties it.
     */
    private static final List<Runnable> started = new ArrayList<>();

    /** Each app start chains its crash handler to the last one: tests put back the one they found, so no app outlives its test. */
    public static TestRule studioApp() {
        return new ExternalResource() {
            private Thread.UncaughtExceptionHandler crashHandler;

            @Override protected void before() {
                // The handler is captured before the test body, so it is the one present before
                // any app start in this test chains another on top.
                crashHandler = Thread.getDefaultUncaughtExceptionHandler();
                configureRealm();
            }

            @Override protected void after() {
                stopMain(crashHandler);
            }
        };
    }

    @Rule public final TestRule app = studioApp();

    /** SetlistRepository configures Realm once a process, and each test's app is a new one. */
    public static void configureRealm() {
        // Resetting the private static flag makes the next SetlistRepository construction run its
        // once-per-process setup again.
        ReflectionHelpers.setStaticField(SetlistRepository.class, "schemaInitialized", false);
        new SetlistRepository();
    }

    /** Destroys what startMain started and puts the given crash handler back. */
    public static void stopMain(Thread.UncaughtExceptionHandler handler) {
        // Entries run in the order added, so for each start the activity is paused, stopped and
        // destroyed before its player service.
        for (Runnable destroy : started) destroy.run();
        started.clear();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Starts Riff Studio as MainActivityTest does, handing the player service's binder over. */
    public static ActivityController<MainActivity> startMain() {
        Application application = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so it starts as if the user had
        // allowed storage access.
        shadowOf(application).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The service is set up before the activity, so the activity's bind gets its binder.
        ServiceController<PlayerService2> serviceController = StudioStart.bindPlayer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(() -> controller.pause().stop().destroy());
        started.add(serviceController::destroy);
        // Idling the main looper runs the work posted during setup, so callers receive an activity
        // with that work done.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test public void holdingWhatsNewVersionTurnsOnDeveloperToolsThatShowTheLastCrash() {
        MainActivity main = startMain().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_whats_new));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment whatsNew = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DIALOG_ID_WHATS_NEW");
        TextView version = whatsNew.getDialog().findViewById(R.id.whatsNewVersion);
        long now = SystemClock.uptimeMillis();
        // A down event with no matching up event keeps the press held on the version text while
        // five seconds of looper time pass.
        version.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(RiffApplication.component().appPreferences().isDebugDevToolsReleaseEnabled());

        // A crash is recorded by the rating manager's handler, and the developer tools show it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.main_container);
        // The click listener is called directly, and it must start LastCrashActivity, which is
        // read as the settings activity's next started intent.
        fragment.findPreference("see_last_crash").getOnPreferenceClickListener()
                .onPreferenceClick(fragment.findPreference("see_last_crash"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LastCrashActivity.class.getName(), next.getComponent().getClassName());
        LastCrashActivity crash = Robolectric.buildActivity(LastCrashActivity.class, next).setup().get();
        String trace = ((TextView) crash.findViewById(R.id.stackTraceTextView)).getText().toString();
        // The trace is used as the failure message, so a failing run shows what was displayed.
        assertTrue(trace, trace.contains("java.lang.IllegalStateException: boom"));
    }
}
