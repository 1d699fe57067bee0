/*
 * Holds the seven views of a value selector dialog (three buttons, a label, a seek bar and the
 * value and unit fields) plus the ValueSelectorAdapter they are bound to. A concrete subclass
 * fills the fields from the inflated layout and does the binding.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralvivik.riffstudio.main.player.dialog.valueselector.PowerSeekBar;
import net.ralvivik.riffstudio.main.player.dialog.valueselector.ValueSelectorAdapter;

public abstract class ValueSelectorDialogBinding extends ViewDataBinding {

    // variable fields
    protected ValueSelectorAdapter mViewModel;
    // view fields
    public final Button leftButton;
    public final Button rightButton;
    public final ImageButton extraButton;
    public final TextView labelText;
    public final PowerSeekBar powerSeekBar;
    public final EditText valueDisplay;
    public final TextView valueUnitDisplay;

    protected ValueSelectorDialogBinding(DataBindingComponent bindingComponent, View root, Button button, Button button_2, ImageButton imageButton, TextView textView, PowerSeekBar seekBar, EditText valueDisplay, TextView unitView) {
        // Reserves one observable slot, which the subclass uses for the adapter itself as local
        // field 0.
        super(bindingComponent, root, 1);
        // Constructor arguments are stored in order: the first Button becomes leftButton and the
        // second becomes rightButton.
        this.leftButton = button;
        this.rightButton = button_2;
        this.extraButton = imageButton;
        this.labelText = textView;
        this.powerSeekBar = seekBar;
        this.valueDisplay = valueDisplay;
        this.valueUnitDisplay = unitView;
    }
}
