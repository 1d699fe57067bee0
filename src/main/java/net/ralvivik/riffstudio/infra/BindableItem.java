package net.ralvivik.riffstudio.infra;

import android.content.res.Resources;
import android.databinding.BaseObservable;

/**
 * An observable item bound into the layout it names, as variable 42 of the layout's binding.
 */
public abstract class BindableItem extends BaseObservable {

    protected final Resources resources;

    public BindableItem(Resources resources) {
        this.resources = resources;
    }

    public abstract int getLayoutId();

    /**
     * Rows of a list match when this is true; by default only an equal item matches.
     */
    public boolean isSameItem(BindableItem newItem) {
        return equals(newItem);
    }

    /**
     * Tells the binding that every property may have changed.
     */
    public final void refresh() {
        notifyChange();
    }
}
