/*
 * Wakes the workers: resetAndNotify first zeroes every entry's ready time, then posts one
 * WorkerRunnable to each worker's handler so each worker polls for work.
 */
package com.elvovia.ad.internal.bgtask;

import java.util.List;

public class TaskScheduler {
    public TaskQueue taskQueue;
    public List<Worker> workers;

    public void resetAndNotify() {
        taskQueue.makeAllReady();
        notifyWorkers();
    }

    public final void notifyWorkers() {
        for (final Worker worker : workers) {
            worker.handler.post(new WorkerRunnable(worker));
        }
    }
}
