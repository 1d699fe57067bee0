package net.ralvivik.riffplayer.settings;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import net.ralvivik.riffplayer.R;

/**
 * Every constructor sets the layout resource to the same layout resource after the superclass constructor runs, so
 * each way of creating this preference gets that layout.
 */
public class SuperpoweredPreference extends Preference {
    public SuperpoweredPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_superpowered_preference);
    }
    public SuperpoweredPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_superpowered_preference);
    }
    public SuperpoweredPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.layout_superpowered_preference);
    }
}
