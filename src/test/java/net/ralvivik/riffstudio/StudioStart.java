package net.ralvivik.riffstudio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.player.PlayerService2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts Riff Studio's launcher Activity as MainActivityTest does, for the job tests. */
public final class StudioStart {

    private StudioStart() {
    }

    public static ActivityController<MainActivity> start() throws ReflectiveOperationException {
        newProcess();
        bindPlayer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    /** What a device gives the app before its start: Realm unconfigured, storage, media library. */
    public static void newProcess() throws ReflectiveOperationException {
        // Realm.init of each test's new Application drops the default configuration that the
        // repository sets once per process; a test's start is a new process start.
        Field schemaInitialized = SetlistRepository.class.getDeclaredField("schemaInitialized");
        schemaInitialized.setAccessible(true);
        schemaInitialized.setBoolean(null, false);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Creates the player service and hands its binder to the app's binds. */
    public static ServiceController<PlayerService2> bindPlayer() {
        Application application = RuntimeEnvironment.getApplication();
        Intent serviceIntent = new Intent(application, PlayerService2.class);
        ServiceController<PlayerService2> service = Robolectric.buildService(PlayerService2.class, serviceIntent).create();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                serviceIntent, new ComponentName(application, PlayerService2.class), service.get().onBind(serviceIntent));
        return service;
    }

    /** The player's frame ticker posts itself every frame: frames come on the clock's 10 ms steps. */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(10));
    }

    /**
     * Runs the queued Realm transactions and what they post on the main thread. Pending layout runs
     * first: the stand-in's results change at the commit, a real Realm's only with their listeners.
     */
    public static void settle(MainActivity activity) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
            realm.refresh();
            realm.close();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The contextual action mode MainActivity keeps while one is open. */
    public static android.view.ActionMode actionMode(MainActivity activity) {
        return activity.actionMode;
    }

    public static void settleUntil(MainActivity activity, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            settle(activity);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Lays the list out on a phone-sized area, as the window would before a touch. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Dispatches a finger's touch at (x, y) on the view. */
    public static void touch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Puts a finger down at (x, y) on the view and holds it there past the long-press timeout. */
    public static long hold(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        return down;
    }

    /** Holds a finger on the middle of the list's row, then lifts it. */
    public static void longPress(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, hold(list, x, y), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
        // a long press also picks the row up for a drag: it settles back, and the next frame drawn lets it go
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The views of a type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The row of a laid out list that shows the text. */
    public static View rowShowing(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (TextView view : views(list.getChildAt(i), TextView.class)) {
                if (text.contentEquals(view.getText())) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
