/*
 * Runnable for immediate wake-ups; passing false leaves any recorded scheduled wake-up in place
 * while the worker drains ready tasks.
 */
package com.elvovia.ad.internal.bgtask;

public class WorkerRunnable implements Runnable {
    public final Worker worker;

    public WorkerRunnable(Worker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        Worker.processTasks(this.worker, false);
    }
}
