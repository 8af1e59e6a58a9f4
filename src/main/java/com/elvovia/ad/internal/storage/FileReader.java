/*
 * Holds the state of one read session over a stored file: its name, the byte offset to start from,
 * the store that opens it, and an input stream that ReadTask opens on first use and keeps here for
 * later reads. Errors go to the owner, which must be a PartialCacheSink whose listener is a
 * PartialCacheListener, and the reader is closed after them.
 */
package com.elvovia.ad.internal.storage;

import android.os.Handler;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.movie.partialcache.PartialCacheListener;
import com.elvovia.ad.internal.movie.partialcache.PartialCacheSink;

import java.io.IOException;
import java.io.InputStream;

/**
 * ストレージに保存したファイルを読み出すリーダクラスです。
 */
public class FileReader {
    /**
     * Shared zero-length array handed to the sink at end of file.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public final int offset;
    public final String fileName;
    public final FileStore store;
    public final Handler handler;
    public final ReaderOwner owner;
    public boolean closed;
    public InputStream inputStream;

    public FileReader(int offset, String fileName, FileStore store,
                      Handler handler, ReaderOwner owner,
                      AdErrorHandler errorReporter) {
        this.offset = offset;
        this.fileName = fileName;
        this.store = store;
        this.handler = handler;
        this.owner = owner;
        this.closed = false;
        this.inputStream = null;
    }

    public final void close() {
        // Repeated closes are no-ops, and once closed, a ReadTask without a stream refuses to
        // reopen the file.
        if (closed) return;
        closed = true;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                ((PartialCacheListener) ((PartialCacheSink) owner).listener).onError(new AdError(ErrorCode.FILE_READER_CLOSE_INPUT_STREAM_ERROR, "fail to close file input stream", e));
            }
            inputStream = null;
        }
    }

    /**
     * 読み出し結果の受け取り先を表すインターフェースです。
     */
    public interface ReaderOwner {
    }

    public static void closeReader(final FileReader reader) {
        reader.close();
    }

    public static void reportError(FileReader reader, AdError error) {
        ((PartialCacheListener) ((PartialCacheSink) reader.owner).listener).onError(error);
        reader.close();
    }
}
