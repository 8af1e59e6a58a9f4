/*
 * Per-URL bitmap loader shared by image requests. The first request with no live cached bitmap
 * marks loading and registers with the cache item. Later requests during the load just queue, and
 * when the item delivers bytes they are decoded once and posted to every queued listener. The
 * decoded bitmap is kept only through a weak reference, so once nothing else holds it the next
 * request loads again; listeners are also held weakly. State changes happen under lock, and
 * callbacks are posted to the handler outside it.
 */
package com.elvovia.ad.internal.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.storage.StoredBytes;
import com.elvovia.ad.internal.util.ListenerList;
import com.elvovia.ad.internal.util.Result;

import java.lang.ref.WeakReference;
import java.util.List;

public class UrlBitmapLoader implements CacheItem.CacheListener {
    public final CacheItem cache;
    public final Handler handler;
    public final String url;
    public final Object lock;
    public boolean loading;
    public WeakReference<Bitmap> bitmapRef;
    public ListenerList<ImageCache.Listener> listeners;

    public UrlBitmapLoader(CacheItem cache, String url, Handler handler) {
        this.cache = cache;
        this.url = url;
        this.handler = handler;
        this.lock = new Object();
        this.loading = false;
        this.bitmapRef = null;
        this.listeners = new ListenerList<>();
    }

    public void requestBitmap(final ImageCache.Listener listener) {
        Bitmap cachedBitmap = null;
        synchronized (lock) {
            // A load is already running, and its result will be posted to this listener along with
            // the others.
            if (loading) {
                listeners.items.add(new WeakReference<ImageCache.Listener>(listener));
                return;
            }
            if (bitmapRef != null) {
                cachedBitmap = bitmapRef.get();
            }
            // dead reference
            if (cachedBitmap == null) {
                // No live bitmap: this caller starts the load, so loading is set and the stale
                // reference is cleared before the lock is released.
                listeners.items.add(new WeakReference<ImageCache.Listener>(listener));
                bitmapRef = null;
                loading = true;
            }
        }
        if (cachedBitmap != null) {
            handler.post(new BitmapDelivery(this, listener, cachedBitmap));
        } else {
            // Registration happens outside the lock; PendingLoadTask later calls onContentReady or
            // onContentFailure on registered loaders.
            cache.addListener(this);
        }
    }

    @Override
    public final void onContentFailure(final AdError error) {
        final List<ImageCache.Listener> listenerList;
        // Clearing loading and swapping the list in one step means the next requestBitmap starts a
        // fresh load.
        synchronized (lock) {
            loading = false;
            listenerList = listeners.takeAll();
            listeners = new ListenerList<>();
        }
        for (ImageCache.Listener listener : listenerList) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    // Decodes the stored bytes and delivers the bitmap to all waiting listeners
    @Override
    public void onContentReady(final StoredBytes content) {
        Result<Bitmap> decodeResult;
        try {
            // BitmapFactory returns null for bytes it cannot decode; that case is handled like an
            // out-of-memory error, and both become failures with the URL and byte count in the
            // message.
            Bitmap bitmap = BitmapFactory.decodeByteArray(content.bytes, 0, content.length);
            if (bitmap == null) {
                decodeResult = Result.failure(new AdError(
                    ErrorCode.BITMAP_FACTORY_DECODE_FAIL_BYTE_ARRAY_INVALID_IMAGE,
                    String.format("BitmapFactory.decodeByteArray return null: URL: %s, Size: %d.",
                        url, content.length), null));
            } else {
                decodeResult = Result.success(bitmap);
            }
        } catch (OutOfMemoryError e) {
            decodeResult = Result.failure(new AdError(
                ErrorCode.BITMAP_FACTORY_DECODE_FAIL_BYTE_ARRAY_OUT_OF_MEMORY_ERROR,
                String.format("BitmapFactory.decodeByteArray raise OutOfMemoryError:" +
                    " URL: %s, Size: %d.",
                    url, content.length), e));
        }
        if (!decodeResult.success) {
            // A decode failure goes through onContentFailure, so listeners get onError and loading
            // is reset.
            onContentFailure(decodeResult.error);
            return;
        }
        final List<ImageCache.Listener> listenerList;
        synchronized (lock) {
            loading = false;
            bitmapRef = new WeakReference<>(decodeResult.value);
            listenerList = listeners.takeAll();
            listeners = new ListenerList<>();
        }
        for (ImageCache.Listener listener : listenerList) {
            handler.post(new BitmapDelivery(this, listener, decodeResult.value));
        }
    }
}
