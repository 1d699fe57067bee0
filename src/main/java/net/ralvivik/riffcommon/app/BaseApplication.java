/*
 * Publishes the running application through a static field and builds its app-wide component in
 * onCreate from the subclass's createComponent.
 */
package net.ralvivik.riffcommon.app;

import android.app.Application;

import net.ralvivik.riffcommon.component.AppComponent;

abstract public class BaseApplication extends Application {

    public static BaseApplication instance;
    public AppComponent component;

    public static AppComponent getComponent() {
        // Throws NullPointerException if called before onCreate has set instance.
        return BaseApplication.instance.component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = createComponent();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    protected abstract AppComponent createComponent();
}
