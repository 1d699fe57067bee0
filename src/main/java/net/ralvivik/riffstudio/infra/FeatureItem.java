/*
 * Abstract list item carrying a typed payload and a fixed layout id. The payload constructor uses
 * the item_feature layout and assigns the item after delegating; setItem replaces the payload and
 * calls refresh so the bound view shows it.
 */
package net.ralvivik.riffstudio.infra;

import android.content.res.Resources;

import net.ralvivik.riffplayer.R;

public abstract class FeatureItem<T> extends BindableItem {

    private final int layoutId;
    public T item;

    public FeatureItem(Resources resources, T item_) {
        this(resources, R.layout.item_feature);
        this.item = item_;
    }

    public FeatureItem(Resources resources, int layoutId_) {
        super(resources);
        layoutId = layoutId_;
    }

    @Override final public int getLayoutId() {
        return layoutId;
    }

    public final void setItem(T item_) {
        item = item_;
        refresh();
    }
}
