/*
 * Gives every panel a final onCreateView. It takes the view tree from the subclass's
 * inflateBinding and, just before that tree is first drawn, tells the registered UiReadyListener
 * that the panel is ready. PanelHost sets that listener to start its reveal animation.
 */
package net.ralvivik.riffplayer;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import net.ralvivik.riffplayer.app.base.SelectableListFragment;

public abstract class PanelFragment extends SelectableListFragment {
    public interface UiReadyListener {
        void onUIReady();
    }

    // Notified right before the panel's views are drawn for the first time.
    UiReadyListener readyListener;

    protected abstract ViewDataBinding inflateBinding(LayoutInflater inflater, ViewGroup parent);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewDataBinding binding = inflateBinding(inflater, container);
        binding.getRoot().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the callback fire once per created view tree,
                // and returning true lets the frame draw.
                binding.getRoot().getViewTreeObserver().removeOnPreDrawListener(this);
                if (readyListener != null) {
                    readyListener.onUIReady();
                }
                return true;
            }
        });
        return binding.getRoot();
    }

    public void onMenuButtonClicked(View anchor) {

    }
}
