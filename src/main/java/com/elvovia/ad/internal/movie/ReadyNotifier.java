/*
 * Runnable that reports readiness for a movie context by calling onReady on that context's
 * listener, which it casts to MovieEventListener.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class ReadyNotifier implements Runnable {

    @NonNull
    public final MovieContext context;

    public ReadyNotifier(@NonNull MovieContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((MovieEventListener) context.listener).onReady(context);
    }
}
