/*
 * Preference whose row uses layout_superpowered_preference. All four constructors forward to the
 * matching Preference constructor and then set that layout. The custom row therefore appears
 * whichever constructor XML inflation or code ends up calling.
 */
package net.ralvivik.riffstudio.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import net.ralvivik.riffplayer.R;

/**
 * Preference that shows the Superpowered layout.
 */
public class SuperpoweredPreference extends Preference {
    /**
     * The four-argument super constructor is available only from API 21 on.
     */
    public SuperpoweredPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.layout_superpowered_preference);
    }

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
