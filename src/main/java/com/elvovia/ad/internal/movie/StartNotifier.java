/*
 * Runnable that reports a start for a movie context by calling onStart on that context's listener,
 * which it casts to MovieEventListener.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class StartNotifier implements Runnable {

    @NonNull
    public final MovieContext context;

    public StartNotifier(@NonNull MovieContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((MovieEventListener) context.listener).onStart(context);
    }
}
