/*
 * Binding item for the value selector layout. It carries the unit label and routes reset, confirm
 * and snap-toggle events to its callback, which ValueSelectorDialog implements.
 */
package net.ralvivik.riffstudio.main.player.dialog.valueselector;

import android.content.res.Resources;
import android.view.View;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.BindableItem;

public final class ValueSelectorAdapter extends BindableItem {
    public final ValueSelectorCallback callback;

    public String label;

    public interface ValueSelectorCallback {
        void onReset();
        void onConfirm();
        void onSnapToggled(View view);
    }

    public ValueSelectorAdapter(Resources resources, ValueSelectorCallback callback) {
        super(resources);
        this.callback = callback;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_dialog_value_selector;
    }
}
