/*
 * Closes the held FileReader when run, so a reader's close can be posted as a task.
 */
package com.elvovia.ad.internal.storage;

/**
 * FileReaderを閉じるためのタスクです。
 */
public class CloseTask implements Runnable {
    public final FileReader reader;

    public CloseTask(final FileReader reader) {
        this.reader = reader;
    }

    public void run() {
        FileReader.closeReader(reader);
    }
}
