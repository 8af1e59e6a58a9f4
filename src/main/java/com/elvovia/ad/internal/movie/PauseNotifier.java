/*
 * Runnable that reports a pause for a movie context by calling onPause on that context's listener,
 * which it casts to MovieEventListener.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class PauseNotifier implements Runnable {

    @NonNull
    public final MovieContext context;

    public PauseNotifier(@NonNull MovieContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((MovieEventListener) context.listener).onPause(context);
    }
}
