/*
 * Runnable that passes the error held in an ErrorContext to onError on the listener of the
 * context's movie context. The listener is cast to MovieEventListener, so it must implement that
 * interface.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class ErrorReportRunnable implements Runnable {
    @NonNull
    public final MovieContext.ErrorContext errorContext;

    public ErrorReportRunnable(@NonNull MovieContext.ErrorContext errorContext) {
        this.errorContext = errorContext;
    }

    @Override
    public void run() {
        ((MovieEventListener) errorContext.movieContext.listener).onError(errorContext.error);
    }
}
