/*
 * A horizontal scroll view that keeps its position as a fraction of the scrollable range rather
 * than in pixels. The fraction is mapped to scrollX after every layout, so it holds when the
 * content or view width changes. It is recomputed from scrolls and reported through
 * onScrollOffsetChanged, and it is saved and restored with the view state.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ScrollOffsetView extends HorizontalScrollView {

    private float scrollOffset;

    public ScrollOffsetView(Context context) {
        super(context);
    }

    public ScrollOffsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollOffsetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called for scroll changes outside layout, including those that setScrollOffset causes.
     */
    protected void onScrollOffsetChanged(float scrollOffset) { }

    public void setScrollOffset(float scrollOffset) {
        this.scrollOffset = scrollOffset;
        updateScrollX();
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    private void updateScrollX() {
        // Truncates to whole pixels: an offset of 0.5 with a range of 601 gives scrollX 300.
        setScrollX((int)(scrollOffset * getScrollXRange()));
    }

    protected int getScrollXRange() {
        // Pixels that can be scrolled; content 1000 wide in a view 400 wide gives 600.
        return computeHorizontalScrollRange() - getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateScrollX();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scrolls made during layout are skipped, so a clamped scrollX there does not overwrite
        // the stored fraction.
        if (isInLayout()) {
            return;
        }
        // With a range of 600, scrollX 300 gives 0.5.
        scrollOffset = (float) l / (float) getScrollXRange();
        onScrollOffsetChanged(scrollOffset);
    }



    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ScrollOffsetState ss = new ScrollOffsetState(superState);
        ss.scrollOffset = this.scrollOffset;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast needs state made by onSaveInstanceState; the restored fraction takes effect at
        // the next layout.
        ScrollOffsetState ss = (ScrollOffsetState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        scrollOffset = ss.scrollOffset;
    }

    static class ScrollOffsetState extends BaseSavedState {

        float scrollOffset;

        ScrollOffsetState(Parcel in) {
            super(in);
            scrollOffset = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Write order must match the reading constructor: superclass state first, then the
            // float.
            super.writeToParcel(out, flags);
            out.writeFloat(scrollOffset);
        }

        ScrollOffsetState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<ScrollOffsetState> CREATOR
                = new Parcelable.Creator<ScrollOffsetState>() {
            public ScrollOffsetState createFromParcel(Parcel in) {
                return new ScrollOffsetState(in);
            }

            public ScrollOffsetState[] newArray(int size) {
                return new ScrollOffsetState[size];
            }
        };

    }

}
