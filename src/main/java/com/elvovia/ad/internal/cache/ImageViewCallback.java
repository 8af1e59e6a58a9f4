/*
 * Listener that sets a loaded bitmap on its CacheImageView by posting to the view's handler, so
 * the view is touched only on that handler's thread; load errors leave the view unchanged.
 */
package com.elvovia.ad.internal.cache;

import android.graphics.Bitmap;

import com.elvovia.ad.internal.AdError;

public class ImageViewCallback implements ImageCache.Listener {
    public final CacheImageView view;

    public ImageViewCallback(final CacheImageView view) {
        this.view = view;
    }

    @Override
    public void onError(AdError error) {
        // errors are ignored
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
