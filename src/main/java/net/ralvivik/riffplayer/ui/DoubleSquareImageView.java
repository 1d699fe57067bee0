/*
 * Image view that always measures exactly twice as wide as it is tall. It takes the height from
 * the parent's height spec and ignores the width spec entirely.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class DoubleSquareImageView extends AppCompatImageView {


    public DoubleSquareImageView(Context context) {
        super(context);
    }

    public DoubleSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always twice the measured height.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // For example, a height spec of 100 px gives a width of 200 px, and both sizes are then
        // passed on as EXACTLY.
        int width = height * 2;
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
