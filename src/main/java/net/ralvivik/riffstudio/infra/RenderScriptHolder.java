/*
 * Creates one RenderScript from the stored Context on the first getScript call and hands that same
 * object to every later call on this holder.
 */
package net.ralvivik.riffstudio.infra;

import android.content.Context;
import android.renderscript.RenderScript;

/**
 * Holds the app's RenderScript context, created on first use.
 */
public final class RenderScriptHolder {

    private final Context context;
    private RenderScript script;

    public RenderScriptHolder(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls cannot each create a RenderScript.
     */
    public synchronized RenderScript getScript() {
        if (script == null) {
            script = RenderScript.create(context);
        }
        return script;
    }
}
