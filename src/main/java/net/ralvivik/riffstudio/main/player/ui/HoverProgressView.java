/*
 * Draws a circular progress indicator: a full disc in the unplayed colour with a central square
 * left undrawn, then wedges for the played part going clockwise from twelve o'clock. setProgress
 * takes a fraction of the track. setLooperInfo adds a loop span whose start and end fractions are
 * coloured by how far playback has reached them. Each setter stores its value and invalidates, and
 * onMeasure must size the bounds before anything is drawn.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.player.TransitionProgress;

@SuppressWarnings({"WeakerAccess", "unused"})
public class HoverProgressView extends View {

  public HoverProgressView(Context context) {
    this(context, null);
  }
  public HoverProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  public HoverProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    unplayedPaint.setColor(ContextCompat.getColor(getContext(), R.color.hover_player_unplayed));
    playedPaint.setColor(ContextCompat.getColor(getContext(), R.color.hover_player_played));
    loopPlayedPaint.setColor(ContextCompat.getColor(getContext(), R.color.hover_player_played_loop));
    loopUnplayedPaint.setColor(ContextCompat.getColor(getContext(), R.color.hover_player_unplayed_loop));
  }

  private final Paint unplayedPaint = new Paint();
  private final Paint playedPaint = new Paint();
  private final Paint loopPlayedPaint = new Paint();
  private final Paint loopUnplayedPaint = new Paint();
  private int size;

  private final RectF outerBounds = new RectF(), innerBounds = new RectF();

  // Uses the smaller side so the circle fits. A 200 by 160 view gives size 160, outer bounds 0 to
  // 160 and inner bounds 40 to 120, with the quarters found by integer division.
  @Override protected void onMeasure(int w_spec, int h_spec) {
    super.onMeasure(w_spec, h_spec);
    int w = getMeasuredWidth(), h = getMeasuredHeight();
    size = w < h ? w : h;
    outerBounds.set(0, 0, size, size);
    innerBounds.set(size/4, size/4, size * 3/4, size * 3/4);
  }

  @Override protected void onDraw(Canvas canvas) {
    // Everything drawn after this skips the inner square, which leaves the hole in the middle.
    canvas.clipRect(innerBounds, Region.Op.DIFFERENCE);
    canvas.drawCircle(size/2, size/2, size/2, unplayedPaint);
    boolean loopEnabled = transition != null && transition.hasBoth();
    if (!loopEnabled) {
      drawSegment(canvas, 0f, progress, playedPaint);
    } else {
      float startProgress = transition.startProgress();
      float endProgress = transition.endProgress();
      // Take a loop from 0.3 to 0.6 with progress at 0.4: only the start is behind playback. The
      // wedges are then played from 0 to 0.3, loop played from 0.3 to 0.4 and loop unplayed from
      // 0.4 to 0.6.
      boolean hasPlayedLoop = startProgress < progress;
      boolean hasUnplayedLoop = endProgress < progress;
      if (hasPlayedLoop && hasUnplayedLoop) {
        drawSegment(canvas, 0, startProgress, playedPaint);
        drawSegment(canvas, startProgress, endProgress, loopPlayedPaint);
        drawSegment(canvas, endProgress, progress, playedPaint);
      } else if (hasPlayedLoop) {
        drawSegment(canvas, 0, startProgress, playedPaint);
        drawSegment(canvas, startProgress, progress, loopPlayedPaint);
        drawSegment(canvas, progress, endProgress, loopUnplayedPaint);
      } else if (!hasUnplayedLoop) {
        drawSegment(canvas, 0, progress, playedPaint);
        drawSegment(canvas, startProgress, endProgress, loopUnplayedPaint);
      }
    }
  }

  private float progress;
  private TransitionProgress transition;
  // Turns fractions into canvas angles: start 0.25 and end 0.5 give a start angle of 0 degrees and
  // a sweep of 90. The -90 offset puts fraction 0 at the top, and useCenter true fills a wedge.
  private void drawSegment(Canvas canvas, float start, float end, Paint paint) {
    end = (360f * (end - start));
    start = -90f + (360f * start);
    canvas.drawArc(outerBounds, start, end, true, paint);
  }

  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  public void setLooperInfo(TransitionProgress tp) {
    this.transition = tp;
    invalidate();
  }
}
