/*
 * Base started service that records each start request by its startId and stops requests strictly
 * in arrival order. onStartCommand marks the id pending and unfinished, then hands the intent to
 * handleTask; subclasses call stopSelfIfDone when a task ends. START_REDELIVER_INTENT asks the
 * system to redeliver the intent if the process is killed before the request is stopped.
 */
package net.ralvivik.riffstudio.infra;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.component.AppComponent;
import timber.log.Timber;

public abstract class TaskTrackingService extends Service {

    /**
     * Start ids in arrival order; the head is the oldest request not yet stopped.
     */
    private List<Integer> pendingTaskIds;
    /**
     * Finished flag per pending start id; entries are deleted as requests are stopped.
     */
    private SparseBooleanArray finishedTasks;

    @Override public void onCreate() {
        pendingTaskIds = new ArrayList<>();
        finishedTasks = new SparseBooleanArray();
        // onCreate runs before any onStartCommand, so handleComponent receives the component
        // before the first task; createComponent can be overridden to supply another one.
        handleComponent(createComponent());
    }

    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        pendingTaskIds.add(startId);
        finishedTasks.put(startId, false);
        handleTask(intent, startId);
        return START_REDELIVER_INTENT;
    }

    // Stops tasks in start order, only once every earlier task has finished
    public final void stopSelfIfDone(int startId) {
        // With pending 1, 2, 3, finishing 2 first only marks it; finishing 1 then stops 1 and 2
        // and halts at 3, which is still unfinished.
        finishedTasks.put(startId, true);
        // Only the head of the queue triggers stopping; a later task just records its flag and
        // waits.
        if (pendingTaskIds.get(0) != startId) {
            Timber.d("myStopSelf - we're not next: pendingTaskIds.get(0)=%d",
                    pendingTaskIds.get(0));
            return;
        }
        int pendingTasksCount = pendingTaskIds.size();
        for (int i = 0; i < pendingTasksCount; ++i) {
            Timber.d("myStopSelf - iteration-i=%d", i);
            int currentTaskId = pendingTaskIds.get(0);
            if (!finishedTasks.get(currentTaskId)) {
                // Next one's not ready.
                Timber.d("myStopSelf - next one not done - currentTaskId=%d", currentTaskId);
                return;
            }
            pendingTaskIds.remove(0);
            finishedTasks.delete(currentTaskId);
            // stopSelfResult stops the service only when given the most recent startId, so earlier
            // ids merely release their slot.
            stopSelfResult(currentTaskId);
            Timber.d("myStopSelf - calling stopSelfResult for taskId=%d", currentTaskId);
        }
    }

    public abstract void handleTask(Intent intent, int startId);

    public abstract void handleComponent(AppComponent component);

    public AppComponent createComponent() {
        return BaseApplication.getComponent();
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }
}
