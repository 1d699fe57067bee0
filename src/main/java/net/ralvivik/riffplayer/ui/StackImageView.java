package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * One image of an ImageStackView, and the base of single art views.
 */
public class StackImageView extends AppCompatImageView {

    public StackImageView(Context context) {
        super(context);
    }

    public StackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
