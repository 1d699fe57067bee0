/*
 * Draws a tinted, repeating background by filling a horizontal RecyclerView with copies of one
 * image. The adapter reports Integer.MAX_VALUE / 2 items and the list starts near
 * Integer.MAX_VALUE / 4, so there are very many items on either side of the start. Touch events
 * are never passed to children, and the list can be moved vertically by a fraction of this view's
 * height.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.util.ColorFilters;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class NowPlayingRecyclerBackgroundView extends FrameLayout {

    private final static int BACKGROUND_SIZE = DisplayUtils.dpToPx(100.0F);
    public final RecyclerView recyclerView;

    /**
     * Current content translate Y offset.
     */
    private float contentTranslationYOffset;

    public int scrollOffset;

    public NowPlayingRecyclerBackgroundView(Context context) {
        this(context, null);
    }

    public NowPlayingRecyclerBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NowPlayingRecyclerBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clipping to the outline cuts the translated list off at this view's bounds.
            setClipToOutline(true);
        }
        setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.player_background));

        recyclerView = new RecyclerView(context);
        addView(recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new BackgroundAdapter());

        final int backgroundSize = BACKGROUND_SIZE;
        // Integer.MAX_VALUE / 4 is 536870911, about half of the 1073741823 items, so the start
        // sits in the middle of the list, shifted by BACKGROUND_SIZE.
        layoutManager.scrollToPositionWithOffset(Integer.MAX_VALUE / 4, backgroundSize);
    }

    public void setContentTranslationYOffset(float offset) {
        contentTranslationYOffset = offset;
        applyTranslation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The measured height can change in a layout pass, so the translation is recomputed
        // whenever the bounds change.
        if (changed) {
            applyTranslation();
        }
    }

    private void applyTranslation() {
        final int measuredHeight = getMeasuredHeight();
        // The offset is a fraction of the height; for example, 0.25 on an 800 px view moves the
        // list down by 200 px.
        final float yDif = contentTranslationYOffset * measuredHeight;
        recyclerView.setTranslationY(yDif);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the children get no touch events and the
        // event is reported to the parent as not handled.
        return false;
    }

    final class BackgroundAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_now_playing_background_square, parent, false);
            return new BackgroundViewHolder((ImageView) inflate);
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE /2;
        }

        /**
         * Nothing is bound here, because each holder loads the same image when it is created, so a
         * recycled holder already shows it.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }
    }

    final static class BackgroundViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public BackgroundViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            // Every copy is tinted with the warmBlack filter, and in the layout editor the image
            // load is skipped.
            imageView.setColorFilter(ColorFilters.tintFilter(android.support.v4.content.ContextCompat.getColor(imageView.getContext(), R.color.warmBlack)));

            if (!imageView.isInEditMode()) {
                BaseApplication.getComponent().getPicasso()
                        .load(R.drawable.riff_player_background_seamless)
                        .noPlaceholder()
                        .into(this.imageView, null);
            }
        }

    }
}
