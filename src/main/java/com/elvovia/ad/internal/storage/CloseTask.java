package com.elvovia.ad.internal.storage;

/**
 * FileReaderを閉じるためのタスクです。
 */
public class CloseTask implements Runnable {
    public final FileReader r;

    public CloseTask(final FileReader r) {
        this.r = r;
    }

    public void run() {
        // Closing twice is harmless; close() returns early.
        FileReader.closeReader(r);
    }
}
