package com.elvovia.ad.internal.storage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ファイルへの書き込みをフラッシュするためのタスクです。
 */
public class FlushTask implements Runnable {
    public final FileWriter w;

    public FlushTask(final FileWriter w) {
        this.w = w;
    }

    /**
     * Does nothing before the first write or after close. The sync forces data to disk beyond
     * flush; errors are only reported and the writer stays open.
     */
    public void run() {
        if (w.closed) return;
        if (w.outputStream == null) return;
        try {
            w.outputStream.flush();
            w.outputStream.getFD().sync();
        } catch (IOException e) {
            w.errorReporter.reportException(e);
        }
    }
}
