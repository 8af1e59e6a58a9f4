/*
 * Runnable that applies a MovieHandler to the context's player. Any Throwable the handler throws,
 * including errors, is caught and reported through the context as an uncaught-exception AdError,
 * so it does not reach the thread running this task.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.handler.MovieHandler;

public class PlayRunnable implements Runnable {

    @NonNull
    public final MovieContext context;
    @NonNull
    public final MovieHandler handler;

    public PlayRunnable(@NonNull MovieContext context, @NonNull MovieHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            this.handler.handle(context.player);
        } catch (Throwable t) {
            context.reportError(new AdError(ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION, null, t));
        }
    }
}
