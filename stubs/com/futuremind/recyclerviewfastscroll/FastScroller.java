// Stand-in for com.futuremind.recyclerviewfastscroll.FastScroller (recyclerviewfastscroll 0.2): a strip
// beside a RecyclerView with a handle that follows the list's scroll position; dragging the handle
// scrolls the list there and shows the adapter's section title (SectionTitleProvider) in a bubble.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;

public class FastScroller extends LinearLayout {

    private RecyclerView recyclerView;
    private ScrollerViewProvider viewProvider;
    private View bubble;
    private View handle;
    private TextView bubbleTextView;
    private boolean manuallyChangingPosition;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (handle != null && !manuallyChangingPosition) {
                int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
                setScrollerPosition(range <= 0 ? 0f : recyclerView.computeVerticalScrollOffset() / (float) range);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (viewProvider == null) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                viewProvider.onScrollFinished();
            } else {
                viewProvider.onScrollStarted();
            }
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads none of attrs and installs no view provider, unlike the library, which takes its
     * bubble and handle colours and text appearance from the attributes and sets a default
     * provider; here handle and bubble stay null until setViewProvider is called. Nor does this
     * stub hide itself when the list cannot scroll.
     */
    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setViewProvider(ScrollerViewProvider viewProvider) {
        removeAllViews();
        this.viewProvider = viewProvider;
        viewProvider.setFastScroller(this);
        bubble = viewProvider.provideBubbleView(this);
        handle = viewProvider.provideHandleView(this);
        bubbleTextView = viewProvider.provideBubbleTextView();
        // The bubble shows only while the handle is dragged; its behavior brings it in.
        bubble.setVisibility(INVISIBLE);
        addView(bubble);
        addView(handle);
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onHandleTouch(event);
            }
        });
    }

    private boolean onHandleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_DOWN) {
                manuallyChangingPosition = true;
                viewProvider.onHandleGrabbed();
            }
            int[] location = new int[2];
            getLocationOnScreen(location);
            float track = getHeight() - handle.getHeight();
            float relativePosition = track <= 0 ? 0f : (event.getRawY() - location[1] - handle.getHeight() / 2f) / track;
            setScrollerPosition(relativePosition);
            setRecyclerViewPosition(relativePosition);
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            manuallyChangingPosition = false;
            viewProvider.onHandleReleased();
            return true;
        }
        return false;
    }

    /** Scrolls the list to the item at this fraction of its length and names its section in the bubble. */
    private void setRecyclerViewPosition(float relativePosition) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        int target = Math.max(0, Math.min(itemCount - 1, (int) (clamp(relativePosition) * itemCount)));
        recyclerView.scrollToPosition(target);
        if (bubbleTextView != null && recyclerView.getAdapter() instanceof SectionTitleProvider) {
            bubbleTextView.setText(((SectionTitleProvider) recyclerView.getAdapter()).getSectionTitle(target));
        }
    }

    /** Moves the handle (and the bubble beside it) to this fraction of the scroller's height. */
    private void setScrollerPosition(float relativePosition) {
        float handleY = clamp(relativePosition) * (getHeight() - handle.getHeight());
        handle.setY(handleY);
        bubble.setY(handleY + viewProvider.getBubbleOffset());
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
