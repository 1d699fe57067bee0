// Stand-in for com.crashlytics.android.answers.Answers of the Crashlytics SDK: there is no Answers
// service here, so it accepts custom events and writes them to logcat at debug level.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }
}
