// Stand-in for com.google.android.gms.tasks.Tasks (Play services tasks): makes completed tasks.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(true);
    }
}
