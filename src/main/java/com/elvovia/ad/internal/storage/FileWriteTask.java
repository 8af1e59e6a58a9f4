/*
 * Writes one chunk, data[pos, pos+len), to the writer's file on whichever thread runs it, and
 * keeps the opened stream on the writer for later chunks. Any failure to open, truncate or write
 * is passed to listener.onError and closes the writer, and each chunk written calls onDone.
 */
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
    public final FileWriter writer;
    public final byte[] data;
    public final int pos;
    public final int len;

    public FileWriteTask(FileWriter writer, byte[] data, int pos, int len) {
        this.writer = writer;
        this.data = data;
        this.pos = pos;
        this.len = len;
    }

    /**
     * Opens lazily on the first write and truncates the file to writer.length once. Later tasks
     * reuse the same stream.
     */
    public void run() {
        Result<FileOutputStream, AdError> osResult;

        // An existing stream is checked first, and close nulls it, so a closed writer falls
        // through to the already-closed error instead of reopening.
        if (writer.outputStream != null) {
            osResult = Result.success(writer.outputStream);
        } else if (writer.closed) {
            osResult = Result.failure(new AdError(ErrorCode.FILE_WRITER_ALREADY_CLOSED));
        } else {
            Result<FileOutputStream, AdError> openResult = writer.store.openOutputStream(writer.fileName);
            if (!openResult.isSuccess) {
                osResult = Result.failure(openResult.error);
            } else {
                // Stored before truncating so that, if truncation fails, writer.close() below
                // still closes the stream.
                writer.outputStream = openResult.value;
                FileChannel ch = writer.outputStream.getChannel();
                try {
                    // Cuts a longer leftover file down to the expected length, for example 1000
                    // bytes to 400; a file already at or below that size is left as is.
                    ch.truncate(writer.length);
                    osResult = Result.success(writer.outputStream);
                } catch (IOException e) {
                    osResult = Result.failure(new AdError(ErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_TRUNCATE_ERROR, e));
                }
            }
        }
        if (!osResult.isSuccess) {
            writer.listener.onError(osResult.error);
            writer.close();
            return;
        }
        FileOutputStream os = osResult.value;

        try {
            os.write(data, pos, len);
        } catch (IOException e) {
            writer.listener.onError(new AdError(ErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_WRITE_ERROR));
            writer.close();
            return;
        }
        writer.listener.onDone();
    }
}
