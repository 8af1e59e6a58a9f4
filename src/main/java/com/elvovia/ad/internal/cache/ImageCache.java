/*
 * Resolves ad image requests to bitmaps: load gets the loader for the request URL from the storage
 * entry and asks it for a bitmap, and loadImage wraps that in a CacheImageView that is returned at
 * once and filled later.
 */
package com.elvovia.ad.internal.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ad.ResourceRequest;
import com.elvovia.ad.internal.storage.ResourceStorage;

public class ImageCache {
    public interface Listener {
        void onError(AdError error);
        void onBitmapLoaded(Bitmap bitmap);
    }

    public Handler handler;
    public ResourceStorage storage;

    public ImageView loadImage(final Context context, ResourceRequest request) {
        CacheImageView view = new CacheImageView(context, this, handler, request);
        ImageViewCallback listener = new ImageViewCallback(view);
        // The view holds the callback strongly; without this field the weakly held listener could
        // be collected before the bitmap arrives.
        view.listener = listener;
        view.imageCache.load(view.request, listener);
        return view;
    }

    public void load(final ResourceRequest request, Listener listener) {
        storage
            .getEntry(request)
            .getOrCreateLoader(request.url, this.handler)
            .requestBitmap(listener);
    }
}
