package net.ralvivik.riffstudio.infra;

import android.content.res.Resources;
import android.databinding.BaseObservable;

/**
 * A view model that a list binds to the layout it names.
 */
public abstract class BindableItem extends BaseObservable {

    protected final Resources resources;

    public BindableItem(Resources resources) {
        this.resources = resources;
    }

    public abstract int getLayoutId();

    /**
     * Whether newItem shows the same row as this one, so a list diff updates the row in place.
     */
    public boolean isSameItem(BindableItem newItem) {
        return equals(newItem);
    }

    /**
     * Rebinds every property of this item.
     */
    public void refresh() {
        notifyChange();
    }
}
