/*
 * Image view that keeps the cache, handler and resource request it was built with; its listener
 * field keeps the load callback strongly reachable while the view lives, because the loader holds
 * listeners only weakly.
 */
package com.elvovia.ad.internal.cache;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.elvovia.ad.internal.ad.ResourceRequest;

public class CacheImageView extends ImageView {
    public final ImageCache imageCache;
    public final ResourceRequest request;
    public final Handler handler;
    public ImageCache.Listener listener;

    public CacheImageView(Context context,
                          ImageCache imageCache,
                          Handler handler,
                          ResourceRequest request) {
        super(context);
        this.imageCache = imageCache;
        this.handler = handler;
        this.request = request;
    }
}
