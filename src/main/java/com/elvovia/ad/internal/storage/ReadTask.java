/*
 * Reads up to len bytes from the reader's file, hands them to the owning PartialCacheSink, then
 * signals completion. Every failure goes through FileReader.reportError, which notifies the
 * listener and closes the reader, so onReadComplete is skipped on that path.
 */
package com.elvovia.ad.internal.storage;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.movie.partialcache.PartialCacheSink;
import com.elvovia.ad.internal.util.Result;

import java.io.IOException;
import java.io.InputStream;

/**
 * ファイルから、指定した長さだけ読み出し、PartialCacheSinkに出力するタスクです。
 */
public class ReadTask implements Runnable {
    public final FileReader reader;
    public final int len;

    public ReadTask(final FileReader reader, final int len) {
        this.reader = reader;
        this.len = len;
    }

    /**
     * Opens the stream lazily on the first read and skips reader.offset bytes. Later reads reuse
     * the stream and continue from where the previous read stopped.
     */
    public void run() {
        Result<InputStream, AdError> isResult;
        byte[] data;

        // A negative length is rejected before any stream is opened, and the reader is closed.
        if (len < 0) {
            FileReader.reportError(reader, new AdError(ErrorCode.FILE_READER_READ_NEGATIVE_LENGTH,
                    "Request length: " + len));
            return;
        }
        if (reader.inputStream != null) {
            isResult = Result.success(reader.inputStream);
        } else if (reader.closed) {
            isResult = Result.failure(new AdError(ErrorCode.FILE_READER_ALREADY_CLOSED));
        } else {
            Result<InputStream, AdError> openResult = reader.store.openInputStream(reader.fileName);
            if (!openResult.isSuccess) {
                isResult = Result.failure(openResult.error);
            } else {
                // Kept on the reader before skipping so that the close after a skip failure still
                // releases the stream.
                reader.inputStream = openResult.value;
                // 読み出し開始位置までスキップする (最大16回)
                long pos = 0;
                AdError skipError = null;
                // skip may move fewer bytes than asked, or none at end of file, so it is retried
                // up to 16 times; an offset beyond the file's end stops short and yields the
                // exceed-threshold error.
                for (int i = 0; pos < reader.offset && i < 16; ++i) {
                    try {
                        pos += reader.inputStream.skip(reader.offset - pos);
                    } catch (IOException e) {
                        skipError = new AdError(ErrorCode.FILE_READER_FILE_INPUT_STREAM_SKIP_ERROR, e);
                        break;
                    }
                }
                if (skipError != null) {
                    isResult = Result.failure(skipError);
                } else if (pos < reader.offset) {
                    isResult = Result.failure(new AdError(ErrorCode.FILE_READER_FILE_INPUT_STREAM_SKIP_EXCEED_THRESHOLD));
                } else {
                    isResult = Result.success(reader.inputStream);
                }
            }
        }
        if (!isResult.isSuccess) {
            FileReader.reportError(reader, isResult.error);
            return;
        }
        InputStream is = isResult.value;

        // With len 0, the read returns 0 and takes the end-of-file path below.
        data = new byte[len];
        int nread = 0;
        try {
            // A single read may return fewer than len bytes; only nread of them are passed on.
            nread = is.read(data);
        } catch (IOException e) {
            // 読み出しに失敗
            FileReader.reportError(reader,
                    new AdError(ErrorCode.FILE_READER_FILE_INPUT_STREAM_READ_ERROR));
            return;
        }

        PartialCacheSink sink = (PartialCacheSink) reader.owner;
        // read returns -1 at end of file, and both -1 and 0 are sent as an empty array with count
        // 0.
        if (nread > 0) {
            sink.onRead(reader, data, nread);
        } else {
            // End of file
            sink.onRead(reader, FileReader.EMPTY_BYTES, 0);
        }
        sink.onReadComplete();
    }
}
