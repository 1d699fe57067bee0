/*
 * Preference whose row is drawn with layout_lame_preference instead of the default layout. Each of
 * the four constructors mirrors a Preference constructor and sets that layout right after super.
 * The row therefore looks the same whether it is inflated from XML, with or without a style, or
 * created in code.
 */
package net.ralvivik.riffstudio.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import net.ralvivik.riffplayer.R;

/**
 * Preference that shows the LAME layout.
 */
public class LamePreference extends Preference {
    public LamePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.layout_lame_preference);
    }

    public LamePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_lame_preference);
    }

    public LamePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_lame_preference);
    }

    public LamePreference(Context context) {
        super(context);
        setLayoutResource(R.layout.layout_lame_preference);
    }
}
