package net.ralvivik.riffstudio.shared;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.shared.image.CoverArtLoader;

/**
 * View settings that the generated bindings apply.
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    /** Shows the view, or removes it from the layout. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the view, or hides it while it keeps its space. */
    public static void setShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Loads the song's cover into the view when the bound song changes; rebinding the same song
     * keeps the cover already shown.
     */
    public static void loadArtwork(AppComponent appComponent, ImageView view, BasicSong oldSong,
            BasicSong newSong) {
        if (newSong == null || newSong == oldSong) return;
        CoverArtLoader.loadCoverInto(appComponent, newSong, view, null);
    }

    /**
     * Widens the touch target of a view by offset pixels on every side, once it is laid out, through
     * a TouchDelegate on its parent.
     */
    public static final class PreDrawExpander implements ViewTreeObserver.OnPreDrawListener {
        private final View view;
        private final float offset;

        public PreDrawExpander(View view, float offset) {
            this.view = view;
            this.offset = offset;
        }

        @Override
        public boolean onPreDraw() {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            final View parent = (View) view.getParent();
            if (parent != null) {
                final Rect target = new Rect();
                view.getHitRect(target);
                final int inset = (int) offset;
                target.inset(-inset, -inset);
                parent.setTouchDelegate(new TouchDelegate(target, view));
            }
            return true;
        }
    }

    /** Outline of a rectangle with corners rounded by radius pixels. */
    public static final class RoundOutlineProvider extends ViewOutlineProvider {
        private final float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
