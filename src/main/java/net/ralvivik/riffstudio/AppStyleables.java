package net.ralvivik.riffstudio;

import net.ralvivik.riffplayer.R;

/**
 * The attribute sets of the app's own views, as declared in res/values/attrs.xml.
 */
public final class AppStyleables {

    public static final class Styleable {
        public static final int[] IconLayout = R.styleable.IconLayout;
        public static final int[] ImageButtonWithUpsell = R.styleable.ImageButtonWithUpsell;
        public static final int[] ImageStackView = R.styleable.ImageStackView;
    }
}
