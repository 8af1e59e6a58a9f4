/*
 * Runnable posted with a delay for a worker's scheduled wake-up; passing true lets processTasks
 * clear the recorded wake-up time before polling.
 */
package com.elvovia.ad.internal.bgtask;

public class DelayedWorkerRunnable implements Runnable {
    public final Worker worker;

    public DelayedWorkerRunnable(Worker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        Worker.processTasks(this.worker, true);
    }
}
