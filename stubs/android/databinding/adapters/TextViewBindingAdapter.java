// Stand-in for android.databinding.adapters.TextViewBindingAdapter of the data binding runtime
// (library 3.1): the text attribute of a TextView, both ways.
package android.databinding.adapters;

import android.databinding.InverseBindingListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public class TextViewBindingAdapter {

    /** The watcher each view got from setTextWatcher, so a later call replaces it instead of adding one. */
    private static final Map<TextView, TextWatcher> watchers = new WeakHashMap<>();

    /** Sets the text unless the view already shows the same characters (keeps the cursor while typing). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && oldText != null && text.toString().equals(oldText.toString())) {
            return;
        }
        view.setText(text);
    }

    /** The text that the view shows, for a two-way binding. */
    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    /** Tells the listener after each change of the view's text, so a two-way binding reads it back. */
    public static void setTextWatcher(TextView view, final InverseBindingListener textAttrChanged) {
        TextWatcher oldWatcher = watchers.remove(view);
        if (oldWatcher != null) {
            view.removeTextChangedListener(oldWatcher);
        }
        if (textAttrChanged == null) {
            return;
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textAttrChanged.onChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        watchers.put(view, watcher);
        view.addTextChangedListener(watcher);
    }
}
