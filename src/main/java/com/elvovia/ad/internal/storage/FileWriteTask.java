package com.elvovia.ad.internal.storage;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.util.Result;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * データをファイルへ書き込むタスクです。
 */
public class FileWriteTask implements Runnable {
    public final FileWriter w;
    public final byte[] data;
    public final int pos;
    public final int len;

    public FileWriteTask(FileWriter w, byte[] data, int pos, int len) {
        this.w = w;
        this.data = data;
        this.pos = pos;
        this.len = len;
    }

    /**
     * Opens lazily on the first write and truncates the file to w.length once. Later tasks reuse
     * the same stream.
     */
    public void run() {
        Result<FileOutputStream, AdError> osResult;

        if (w.outputStream != null) {
            osResult = Result.success(w.outputStream);
        } else if (w.closed) {
            osResult = Result.failure(new AdError(ErrorCode.FILE_WRITER_ALREADY_CLOSED));
        } else {
            Result<FileOutputStream, AdError> openResult = w.store.openOutputStream(w.fileName);
            if (!openResult.isSuccess) {
                osResult = Result.failure(openResult.error);
            } else {
                // Stored before truncation so that close() releases it if truncate fails.
                w.outputStream = openResult.value;
                FileChannel ch = w.outputStream.getChannel();
                try {
                    ch.truncate(w.length);
                    osResult = Result.success(w.outputStream);
                } catch (IOException e) {
                    osResult = Result.failure(new AdError(ErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_TRUNCATE_ERROR, e));
                }
            }
        }
        // Every failure notifies the listener and closes the writer; later tasks then fail with
        // ALREADY_CLOSED.
        if (!osResult.isSuccess) {
            w.listener.onError(osResult.error);
            w.close();
            return;
        }
        FileOutputStream os = osResult.value;

        try {
            // Writes data[pos, pos+len).
            os.write(data, pos, len);
        } catch (IOException e) {
            AdError error = new AdError(ErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_WRITE_ERROR);
            w.listener.onError(error);
            w.close();
            return;
        }
        // Called once for each successful task.
        w.listener.onDone();
    }
}
