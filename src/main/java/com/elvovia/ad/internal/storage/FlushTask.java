/*
 * Flushes the writer's stream and syncs it to the device, skipping writers that are not yet opened
 * or are closed; failures are only reported and leave the writer open.
 */
package com.elvovia.ad.internal.storage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ファイルへの書き込みをフラッシュするためのタスクです。
 */
public class FlushTask implements Runnable {
    public final FileWriter writer;

    public FlushTask(final FileWriter writer) {
        this.writer = writer;
    }

    public void run() {
        if (writer.closed) return;
        if (writer.outputStream == null) return;
        try {
            writer.outputStream.flush();
            writer.outputStream.getFD().sync();
        } catch (IOException e) {
            writer.errorReporter.reportException(e);
        }
    }
}
