/*
 * Represents one cached file, identified by the file name of its primary storage, and coordinates
 * reading, writing and notification for it. The loader, the weakly held writer, the ready flag and
 * the listener list are shared state guarded by `lock`. Before `load` opens a reader, it posts a
 * flush task for the most recently opened writer, if that writer is still reachable, so buffered
 * bytes can reach the file. Equality and hashing use only that file name, so two items naming the
 * same file match in hash-based collections.
 */
package com.elvovia.ad.internal.cache;

import android.os.Handler;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.storage.FileReader;
import com.elvovia.ad.internal.storage.FileWriter;
import com.elvovia.ad.internal.storage.FlushTask;
import com.elvovia.ad.internal.storage.StorageLocation;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.internal.util.VoidResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CacheItem {
    public interface CacheListener {
    }

    public interface LoadCallback {
        void onSuccess();

        void onFailure(AdError error);
    }

    /**
     * Passed to every reader and writer opened on primary storage, and used to post the
     * pending-load task from `addListener`.
     */
    public final Handler handler;

    public final Object lock = new Object();
    public final StorageLocation primaryStorage, secondaryStorage;
    /**
     * Weak so this item does not keep a writer alive; `load` flushes only a writer that has not
     * yet been collected.
     */
    public WeakReference<FileWriter> writerRef;
    /**
     * When true, `addListener` posts a pending-load task at once instead of only recording the
     * listener.
     */
    public boolean ready;
    public UrlBitmapLoader loader;
    public List<CacheListener> listeners;

    public CacheItem(Handler handler, StorageLocation primaryStorage, StorageLocation secondaryStorage, boolean ready) {
        this.handler = handler;
        this.primaryStorage = primaryStorage;
        this.secondaryStorage = secondaryStorage;
        this.ready = ready;
        listeners = new ArrayList<>();
        loader = null;
        writerRef = null;
    }

    /**
     * Created once under the lock, so racing callers share one loader; later calls get the
     * existing loader even if they pass a different url or handler.
     */
    public UrlBitmapLoader getOrCreateLoader(String url, Handler handler) {
        synchronized (lock) {
            if (loader == null) {
                loader = new UrlBitmapLoader(this, url, handler);
            }
            return loader;
        }
    }

    public FileReader load(int offset, FileReader.ReaderOwner owner) {
        // before reading the content, flush the cache if available
        FileWriter writer;
        // Read under the lock to pair with the assignment in `openWriter`, so the newest writer
        // reference is seen.
        synchronized (lock) {
            if (writerRef != null) {
                writer = writerRef.get();
            } else {
                writer = null;
            }
        }
        if (writer != null) {
            // The flush is posted to the writer's handler, not run here, and `openReader` is
            // called right after posting, without waiting for the flush to run.
            writer.handler.post(new FlushTask(writer));
        }
        return primaryStorage.openReader(offset, handler, owner);
    }

    /**
     * create a file writer for this cache item.
     */
    public FileWriter openWriter(int length, FileWriter.WriteListener listener) {
        // The writer is opened outside the lock and only the reference swap is locked; each call
        // replaces the previous reference, so `load` flushes only the latest writer.
        FileWriter fileWriter = primaryStorage.openWriter(length, this.handler, listener);
        synchronized (lock) {
            writerRef = new WeakReference<>(fileWriter);
            return fileWriter;
        }
    }

    /**
     * A file that does not exist counts as length 0 and is a success; only a failing existence
     * check is reported as an error.
     */
    public Result<Integer> getStoredLength() {
        final Result<Boolean> existsResult = primaryStorage.fileStorage.exists(primaryStorage.fileName);
        if (!existsResult.success) {
            return Result.failure(existsResult.error);
        }
        if (!existsResult.value) {
            return Result.success(0);
        }
        return primaryStorage.fileStorage.getLength(primaryStorage.fileName);
    }

    /**
     * Passing false as the second argument to `setReadable` applies the permission to all users,
     * not just the owner. A false return and a SecurityException map to separate error codes, and
     * only the exception case carries a cause.
     */
    public VoidResult setFileReadable(boolean readable) {
        final Result<Boolean> existsResult = primaryStorage.fileStorage.exists(primaryStorage.fileName);
        if (!existsResult.success) {
            return VoidResult.failure(existsResult.error);
        }
        File file = primaryStorage.fileStorage.getFile(primaryStorage.fileName);
        try {
            if (!file.setReadable(readable, false)) {
                return VoidResult.failure(new AdError(ErrorCode.FIVE_DIRECTORY_SET_READABLE_FAILED,
                        "File path: " + file.getAbsolutePath(), null));
            }
            return VoidResult.success();
        } catch (SecurityException e) {
            return VoidResult.failure(new AdError(ErrorCode.FIVE_DIRECTORY_SET_READABLE_SECURITY_EXCEPTION,
                    "File path: " + file.getAbsolutePath(), e));
        }
    }

    /**
     * The listener is always recorded. The task is posted only when already ready, and outside the
     * lock, so the handler call is not made while holding it.
     */
    public void addListener(CacheItem.CacheListener listener) {
        synchronized (lock) {
            listeners.add(listener);
            if (!ready) {
                return;
            }
        }
        handler.post(new PendingLoadTask(this));
    }

    public boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    /**
     * Static helper that returns the value it was given, so it can be used inside an expression.
     */
    public static boolean setReady(CacheItem item, boolean ready) {
        item.ready = ready;
        return ready;
    }

    /**
     * Identity depends only on the primary file name; the secondary storage plays no part in
     * `equals` or `hashCode`.
     */
    public String getKey() {
        return primaryStorage.fileName;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass is never equal to a `CacheItem`.
        if (obj == null || CacheItem.class != obj.getClass()) {
            // check the runtime class.
            return false;
        }
        // `obj` is a `CacheItem`, so the type-cast will succeed.
        return ((CacheItem) obj).getKey().equals(getKey());
    }

    /**
     * Returns null instead of a failure when a SecurityException is thrown, so callers must handle
     * null.
     */
    public String getAbsolutePath() {
        File file = primaryStorage.fileStorage.getFile(primaryStorage.fileName);
        Result<String> absolutePath;
        try {
            absolutePath = Result.success(file.getAbsolutePath());
        } catch (SecurityException e) {
            absolutePath = Result.failure(new AdError(ErrorCode.FIVE_DIRECTORY_GET_ABSOLUTE_PATH_FAILED, e));
        }
        if (absolutePath.success) {
            return absolutePath.value;
        }
        return null;
    }
}
