package net.ralvivik.riffstudio.main.player.ui.waveform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaveformScrollViewTest {

    /** A 400 px view over a 1000 px waveform: the scroll range is 600 px. */
    private WaveformScrollView layOut(List<String> events) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaveformScrollView scrollView = new WaveformScrollView(activity);
        View waveform = new View(activity);
        waveform.setMinimumWidth(1000);
        scrollView.addView(waveform, new ViewGroup.LayoutParams(1000, 100));
        FrameLayout root = new FrameLayout(activity);
        root.addView(scrollView, new FrameLayout.LayoutParams(400, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        scrollView.addScrollListener(new WaveformScrollView.ScrollListener() {
            @Override public void onScrollStarted() {
                events.add("started");
            }
            @Override public void onScrollProgress(float scrollOffset, int scrollX, int maxScrollX) {
                events.add("progress " + scrollOffset + " " + scrollX + "/" + maxScrollX);
            }
            @Override public void onScrollStopped(boolean flinging) {
                events.add("stopped " + flinging);
            }
            @Override public void onScrollEnded() {
                events.add("ended");
            }
        });
        return scrollView;
    }

    /** Dispatches a finger's touch at x on the view. */
    public static void touch(View view, long downTime, long time, int action, float x) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aSlowDragReportsItsStartEveryPositionAndAStopWithoutFling() {
        List<String> events = new ArrayList<>();
        WaveformScrollView scrollView = layOut(events);

        long down = SystemClock.uptimeMillis();
        touch(scrollView, down, down, MotionEvent.ACTION_DOWN, 300);
        touch(scrollView, down, down + 500, MotionEvent.ACTION_MOVE, 250);
        touch(scrollView, down, down + 1000, MotionEvent.ACTION_MOVE, 150);
        touch(scrollView, down, down + 2000, MotionEvent.ACTION_MOVE, 150);
        touch(scrollView, down, down + 3000, MotionEvent.ACTION_UP, 150);

        // The finger moved 150 px to the left; the waveform follows it less the touch slop, and
        // the offset is that scroll as a fraction of the 600 px range.
        int scrollX = scrollView.getScrollX();
        assertTrue(scrollX > 100 && scrollX <= 150);
        assertEquals(scrollX / 600f, scrollView.getScrollOffset(), 0.0001f);
        assertEquals("started", events.get(0));
        assertEquals("progress " + (scrollX / 600f) + " " + scrollX + "/600", events.get(events.size() - 2));
        assertEquals("stopped false", events.get(events.size() - 1));
    }

    @Test
    public void aFlingIsReportedAsGoingOnAndThenAsEndedOnceTheWaveformRests() {
        List<String> events = new ArrayList<>();
        WaveformScrollView scrollView = layOut(events);

        long down = SystemClock.uptimeMillis();
        touch(scrollView, down, down, MotionEvent.ACTION_DOWN, 350);
        touch(scrollView, down, down + 10, MotionEvent.ACTION_MOVE, 300);
        touch(scrollView, down, down + 20, MotionEvent.ACTION_MOVE, 200);
        touch(scrollView, down, down + 30, MotionEvent.ACTION_UP, 100);

        assertEquals("stopped true", events.get(events.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("ended", events.get(events.size() - 1));
    }

    @Test
    public void aSetOffsetScrollsToThatFractionOfTheRangeWithoutAGesture() {
        List<String> events = new ArrayList<>();
        WaveformScrollView scrollView = layOut(events);

        scrollView.setScrollOffset(0.5f);

        assertEquals(300, scrollView.getScrollX());
        assertEquals(1, events.size());
        assertEquals("progress 0.5 300/600", events.get(0));
    }
}
