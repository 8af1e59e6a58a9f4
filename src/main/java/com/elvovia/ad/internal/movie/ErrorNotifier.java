/*
 * Runnable that reports a movie error for a context by calling onMovieError on that context's
 * listener, which it casts to MovieEventListener.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class ErrorNotifier implements Runnable {

    @NonNull
    public final MovieContext context;

    public ErrorNotifier(@NonNull MovieContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((MovieEventListener) context.listener).onMovieError(context);
    }
}
