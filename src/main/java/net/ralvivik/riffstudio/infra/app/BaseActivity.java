/*
 * Activity base that takes its injection from the application's component and logs a foreground
 * event with the screen orientation. injectComponent casts the shared component to this app's type
 * before calling inject. tracker must be injected before onReturnToForeground runs.
 */
package net.ralvivik.riffstudio.infra.app;

import net.ralvivik.riffcommon.component.AppComponent;
import net.ralvivik.riffstudio.infra.analytics.Analytics;

public abstract class BaseActivity extends net.ralvivik.riffcommon.app.BaseActivity {

    public Analytics tracker;

    @Override
    public void injectComponent(AppComponent component) {
        inject((net.ralvivik.riffstudio.infra.app.component.AppComponent) component);
    }

    public void inject(net.ralvivik.riffstudio.infra.app.component.AppComponent component) {
        component.inject(this);
    }

    @Override
    public final AppComponent createComponent() {
        return RiffApplication.component();
    }

    @Override
    public final void onReturnToForeground() {
        tracker.logEvent("gpe_app_uiShown");
        tracker.updateOrientation(RiffApplication.instance().getResources().getConfiguration().orientation);
    }
}
