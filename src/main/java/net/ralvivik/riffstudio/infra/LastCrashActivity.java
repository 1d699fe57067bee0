/*
 * Displays the last recorded crash stack trace, read from the DEBUG_LAST_CRASH_STACK_TRACE
 * preference, in a text view. Both injection entry points route to the app component's inject for
 * this class, which fills appComponent; onCreate relies on it being set by then.
 */
package net.ralvivik.riffstudio.infra;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;

public class LastCrashActivity extends BaseActivity {

    /* package */ AppPreferences appComponent;

    /**
     * The shared-library component is cast to this app's AppComponent; a component of any other
     * type throws ClassCastException here.
     */
    @Override public final void injectComponent(net.ralvivik.riffcommon.component.AppComponent component) {
        ((AppComponent) component).inject(this);
    }

    @Override public final void inject(AppComponent component) {
        component.inject(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Last Crash");

        setContentView(R.layout.activity_last_crash);
        TextView stackTraceTextView = findViewById(R.id.stackTraceTextView);
        // A missing value reads as empty and shows the placeholder text; tabs are widened to four
        // spaces for display.
        String lastCrashStackTrace = appComponent.preferences
                .getString("DEBUG_LAST_CRASH_STACK_TRACE", "")
                .replace("\t", "    ");
        stackTraceTextView.setText(
                TextUtils.isEmpty(lastCrashStackTrace) ? "No last stack trace recorded" : lastCrashStackTrace
        );
    }
}
