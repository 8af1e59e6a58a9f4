/*
 * Runnable that hands one decoded bitmap to one image cache listener; it is posted to a handler,
 * so the callback runs on that handler's thread rather than the loader's.
 */
package com.elvovia.ad.internal.cache;

import android.graphics.Bitmap;

public class BitmapDelivery implements Runnable {
    public final ImageCache.Listener listener;
    public final Bitmap bitmap;

    public BitmapDelivery(UrlBitmapLoader loader, ImageCache.Listener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        listener.onBitmapLoaded(bitmap);
    }
}
