package net.ralvivik.riffstudio.infra.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;

public abstract class BaseFragment extends Fragment {

    public Analytics tracker;


    public static AppComponent getAppComponent() {
        return RiffApplication.component();
    }

    public abstract void inject(AppComponent component);

    /**
     * Injection happens after super.onCreate, using the application component.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(RiffApplication.component());
    }

    /**
     * isResumed is set after super.onStart and cleared after super.onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    /* Convenience methods */

    public final BaseActivity getBaseActivity() {
        // The cast fails unless super.getActivity() returns this app's BaseActivity.
        return (BaseActivity) super.getActivity();
    }

    protected boolean isResumed;
}
