package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager whose programmatic page changes settle slowly. It sits in the pager's package to reach
 * the package-private setCurrentItemInternal; swipes keep the pager's own speed.
 */
public class SlowViewPager extends ViewPager {

    public SlowViewPager(Context context) {
        super(context);
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // A velocity of 1 px/s asks for a settle longer than the pager allows, so it takes the
        // pager's longest settle duration.
        setCurrentItemInternal(item, true, false, 1);
    }
}
