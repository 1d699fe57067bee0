/*
 * An AppCompat text field that swallows the Enter key so a key press cannot insert a line break.
 * The other keys go to the normal handling.
 */
package net.ralvivik.riffstudio.shared.ui2;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class NoLineBreakEditText extends AppCompatEditText {

    public NoLineBreakEditText(Context context) {
        super(context);
    }

    public NoLineBreakEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoLineBreakEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the Enter key-down as handled, so the superclass never sees it.
        // Only key events reach this method.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
