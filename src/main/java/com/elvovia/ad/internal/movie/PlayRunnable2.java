package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.handler.MovieHandler;

public class PlayRunnable2 implements Runnable {

    @NonNull
    public final MovieContext context;
    @NonNull
    public final MovieHandler handler;

    public PlayRunnable2(@NonNull MovieContext context, @NonNull MovieHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Same guard as PlayRunnable: any Throwable from the handler is passed to reportError and
        // never propagates out of run.
        try {
            this.handler.handle(context.player);
        } catch (Throwable t) {
            context.reportError(new AdError(ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION, null, t));
        }
    }
}
