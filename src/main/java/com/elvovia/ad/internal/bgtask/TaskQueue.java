/*
 * Lock-guarded list of pending task entries that workers poll for the best ready entry;
 * makeAllReady clears every delay, and addTask wraps a task in a new entry that shares the queue's
 * logger.
 */
package com.elvovia.ad.internal.bgtask;

import com.elvovia.ad.AdErrorHandler;

import java.util.List;

public class TaskQueue {
    // lock protecting this queue
    public Object lock;
    // access to this queue should be protected by {@link #lock}
    public List<TaskEntry> tasks;
    public AdErrorHandler logger;

    /**
     * Returns null on an empty queue, the chosen entry with wake time 0, or no entry plus the
     * earliest readyTime.
     */
    public PollResult pollTask(long currentTime) {
        synchronized (lock) {
            if (tasks.isEmpty()) {
                return null;
            }
            TaskEntry nextTask = null;
            for (TaskEntry task : tasks) {
                // Ready means readyTime at or before currentTime; a lower type code wins, and
                // equal codes keep the earlier entry, so ready AdRequest, AdBeaconRequest,
                // AdBeaconRequest yields the first AdBeaconRequest.
                if (task.readyTime > currentTime) {
                    continue;
                } else if (nextTask != null &&
                        task.task.type.code >= nextTask.task.type.code) {
                    continue;
                }
                // this should be the next task to process
                nextTask = task;
            }
            if (nextTask != null) {
                tasks.remove(nextTask);
            }
            if (nextTask != null) {
                return new PollResult(nextTask, 0);
            }
            // currentTime < all readyTime
            long minNextReadyTime = tasks.get(0).readyTime;
            for (TaskEntry task : tasks) {
                minNextReadyTime = Math.min(minNextReadyTime, task.readyTime);
            }
            return new PollResult(null, minNextReadyTime);
        }
    }

    public void makeAllReady() {
        synchronized (lock) {
            for (TaskEntry task : tasks) {
                task.readyTime = 0;
            }
        }
    }

    public void insertEntry(final TaskEntry taskEntry) {
        synchronized (lock) {
            tasks.add(taskEntry);
        }
    }

    public void addTask(final BaseTask task) {
        insertEntry(new TaskEntry(task, logger));
    }
}
