/*
 * Holds the state of writing one stored file: the expected length that FileWriteTask truncates to,
 * the listener told of each chunk's outcome, and an output stream that FileWriteTask opens and
 * FlushTask flushes. close is idempotent and reports its own failure to the error reporter, not to
 * the listener.
 */
package com.elvovia.ad.internal.storage;

import android.os.Handler;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.AdError;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ストレージに保存したファイルを書き込むライタクラスです。
 */
public class FileWriter {
    public final int length;
    public final String fileName;
    public final FileStore store;
    public final Handler handler;
    public final WriteListener listener;
    public final AdErrorHandler errorReporter;
    public boolean closed;
    public FileOutputStream outputStream;

    public FileWriter(int length, String fileName, FileStore store,
                      Handler handler, WriteListener listener,
                      AdErrorHandler errorReporter) {
        this.length = length;
        this.fileName = fileName;
        this.store = store;
        this.handler = handler;
        this.listener = listener;
        this.errorReporter = errorReporter;
        this.closed = false;
        this.outputStream = null;
    }

    public final void close() {
        if (closed) return;
        closed = true;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                errorReporter.reportException(e);
            }
            // Nulling the stream makes later write tasks fail with the already-closed error and
            // makes flush tasks return early.
            outputStream = null;
        }
    }

    public interface WriteListener {
        void onDone();
        void onError(AdError err);
    }

    public static void closeWriter(final FileWriter writer) {
        writer.close();
    }

    /**
     * Posts the close to the handler so it runs on that thread after tasks already queued there.
     */
    public void closeAsync() {
        handler.post(new Runnable() {
            public void run() {
                closeWriter(FileWriter.this);
            }
        });
    }
}
