/*
 * Implements an ActionMode that draws its own bar inside a FrameLayout container of the parent
 * view, with a title, a dismiss button and an options button that opens a PopupMenu. The popup's
 * menu serves as the mode's menu: the callback fills it in onCreateActionMode, updates it on
 * invalidate, and receives item clicks through onMenuItemClick. finish tears the mode down only
 * once and empties the container.
 */
package net.ralvivik.riffplayer.ui.menu;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.TrackMetadataActionModeBinding;

public final class ToolbarActionMode extends ActionMode implements MenuBuilder.Callback,
        PopupMenu.OnMenuItemClickListener {

    private final Context context;
    private final ActionMode.Callback callback;
    private final ViewGroup container;
    private final TrackMetadataActionModeBinding binding;
    /**
     * Owns the menu handed to the callback; getMenu and getMenuInflater both come from it.
     */
    private final PopupMenu popupMenu;

    /**
     * Guards finish so that onDestroyActionMode runs at most once, whether the dismiss button or a
     * direct call triggers it.
     */
    private boolean finished;

    public ToolbarActionMode(Context context, View parentView,
                             ActionMode.Callback callback) {
        this.context = context;
        this.callback = callback;
        // The container is found by id. A missing view also fails the FrameLayout check, because
        // null is never an instance, and so throws.
        this.container = (ViewGroup) parentView.findViewById(R.id.actionBarContainer);
        if (!(container instanceof FrameLayout)) {
            throw new IllegalArgumentException("need a FrameLayout action bar container view");
        }

        // The bar's views are inflated into the container, and finish removes them again.
        this.binding = TrackMetadataActionModeBinding.inflate(LayoutInflater.from(context),
                this.container);
        binding.dismissButton.setOnClickListener(this::onCloseClick);
        this.popupMenu = new PopupMenu(context, binding.optionsButton);
        popupMenu.setOnMenuItemClickListener(this);
        binding.optionsButton.setOnClickListener(this::onMoreClick);

        // Runs last because getMenu needs popupMenu, and the callback may set the title through
        // the binding.
        this.callback.onCreateActionMode(this, getMenu());
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onMoreClick(View v) {
        popupMenu.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        binding.title.setText(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        throw new UnsupportedOperationException("subtitle not supported");
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string resource and reuses the CharSequence overload.
        setTitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        throw new UnsupportedOperationException("subtitle not supported");
    }

    @Override
    public void setCustomView(View view) {
        throw new UnsupportedOperationException("subtitle not supported");
    }

    @Override
    public void invalidate() {
        // Asks the callback to update the same popup menu; the mode keeps no menu state of its
        // own.
        callback.onPrepareActionMode(this, getMenu());
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
        // Removes every view in the container, including any this mode did not add.
        container.removeAllViews();
    }

    @Override
    public Menu getMenu() {
        return popupMenu.getMenu();
    }

    @Override
    public CharSequence getTitle() {
        return binding.title.getText();
    }

    @Override
    public CharSequence getSubtitle() {
        return "";
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return popupMenu.getMenuInflater();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Passes the callback's handled flag back to the popup.
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        throw new UnsupportedOperationException("nope");
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

        return false;
    }
}
