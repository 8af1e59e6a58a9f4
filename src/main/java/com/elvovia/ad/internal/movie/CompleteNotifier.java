/*
 * Runnable that reports playback completion for a movie context by calling onComplete on that
 * context's listener, which it casts to MovieEventListener.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class CompleteNotifier implements Runnable {

    @NonNull
    public final MovieContext context;

    public CompleteNotifier(@NonNull MovieContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((MovieEventListener) context.listener).onComplete(context);
    }
}
