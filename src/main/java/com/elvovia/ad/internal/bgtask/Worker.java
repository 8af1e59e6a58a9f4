/*
 * Drains a task queue from runnables posted to its handler. processTasks keeps polling and running
 * ready tasks and re-queues failures with exponential backoff up to a retry limit. After that
 * limit, or after any exception, it calls onGiveUp. When only delayed entries remain, it posts one
 * delayed wake-up, recorded in scheduledWakeUp, instead of waiting.
 */
package com.elvovia.ad.internal.bgtask;

import android.os.Handler;
import android.os.HandlerThread;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.util.Clock;

public class Worker {
    public TaskQueue taskQueue;
    public String name;
    public Handler handler;
    public Clock clock;
    public HandlerThread thread;

    /**
     * Null when no delayed wake-up is recorded; it is cleared only when the delayed runnable
     * fires, not by immediate notifications.
     */
    public Long scheduledWakeUp;
    public AdErrorHandler logger;

    public static void processTasks(Worker worker, boolean triggeredScheduledWakeUp) {
        if (triggeredScheduledWakeUp) {
            worker.scheduledWakeUp = null;
        }
        while (true) {
            long currentTime = worker.clock.now();
            final PollResult pollResult = worker.taskQueue.pollTask(currentTime);
            if (pollResult == null) {
                worker.logger.log(worker.name, worker.thread.getId() + ": No pending task wait.");
                return;
            }

            if (pollResult.task == null) {
                final long wakeUpTime = pollResult.wakeTime;
                worker.logger.log(worker.name, worker.thread.getId() + ": Scheduled wake up at " + wakeUpTime + " might be registered.");
                // An existing wake-up at or before the needed time will poll again soon enough, so
                // no second runnable is posted.
                if (worker.scheduledWakeUp != null && worker.scheduledWakeUp <= wakeUpTime) {
                    worker.logger.log(worker.name, worker.thread.getId() + ": Scheduled wake up at " + worker.scheduledWakeUp + " is already registered. Do nothing.");
                    // we already have a wake-up registered earlier than this task entry can execute
                    return;
                } else {
                    // (worker.scheduledWakeUp == null || worker.scheduledWakeUp > wakeUpTime)
                    worker.logger.log(worker.name, worker.thread.getId() + ": Scheduled wake up at " + wakeUpTime + " is registered.");
                    worker.scheduledWakeUp = wakeUpTime;

                    // wakeTime is the minimum readyTime, and every readyTime exceeds currentTime,
                    // so the delay is positive; for example, currentTime 1000 and earliest
                    // readyTime 61000 give a 60000 ms delay. A previously posted, later wake-up is
                    // not cancelled and still runs.
                    worker.handler.postDelayed(new DelayedWorkerRunnable(worker), Math.max(worker.scheduledWakeUp - currentTime, 0));
                    return;
                }
            }

            final long threadId = worker.thread.getId();
            pollResult.task.logger.log("com.elvovia.ad.internal.bgtask.h", "Worker Thread Id: " + threadId + ", task: " + pollResult.task.task.toString() + " start process.");

            TaskEntry.Status status;
            // An exception from execute or from the listener's onSuccess falls to the catch and
            // gives the task up without a retry.
            try {
                if (pollResult.task.task.execute()) {
                    pollResult.task.logger.log("com.elvovia.ad.internal.bgtask.h", "Worker Thread Id: " + threadId + ", task: " + pollResult.task.task.toString() + " success.");
                    if (pollResult.task.task.listener != null) {
                        pollResult.task.task.listener.onSuccess();
                    }
                    status = TaskEntry.Status.SUCCESS;
                } else {
                    // If retryCount starts at 0, the entry is retried after each of its first
                    // three failures and given up on the fourth.
                    if (pollResult.task.retryCount < Worker.MAX_RETRY) {
                        status = TaskEntry.Status.TRY_AGAIN;
                        pollResult.task.logger.log("com.elvovia.ad.internal.bgtask.h", "Worker Thread Id: " + threadId + ", task: " + pollResult.task.task.toString() + " failed and try again, num retry: " + pollResult.task.retryCount);
                    } else {
                        status = TaskEntry.Status.GIVE_UP;
                        pollResult.task.logger.log("com.elvovia.ad.internal.bgtask.h", "Worker Thread Id: " + threadId + ", task: " + pollResult.task.task.toString() + " failed and exceeded num max retry give up.");
                    }
                }
            } catch (Exception e) {
                status = TaskEntry.Status.GIVE_UP;
                pollResult.task.logger.log("com.elvovia.ad.internal.bgtask.h", "Worker Thread Id: " + threadId + ", task: " + pollResult.task.task.toString() + " failed with Exception immediately give up.");
                pollResult.task.logger.logException(e);
            }

            if (status == TaskEntry.Status.GIVE_UP) {
                pollResult.task.task.onGiveUp();
            }

            if (status == TaskEntry.Status.TRY_AGAIN) {
                // exponential backoff
                pollResult.task.readyTime = currentTime + Worker.MILLISECONDS_PER_MINUTE * (1 << pollResult.task.retryCount);
                pollResult.task.retryCount += 1;
                // Re-inserting appends the entry; the loop then continues and, if nothing else is
                // ready, schedules a wake-up for it.
                worker.taskQueue.insertEntry(pollResult.task);
            }
        }
    }

    private static final long MILLISECONDS_PER_MINUTE = 60 * 1000; // 60 sec * 1000 msec
    private static final int MAX_RETRY = 3;
}
