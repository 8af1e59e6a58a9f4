/*
 * Wraps a MovieHandler as a Runnable for Handler.post: run hands it the player's partialCache and
 * catches every Throwable, Errors included, so that it is reported as an AdError to the listener
 * cast to MovieContext.
 */
package com.elvovia.ad.internal.movie.partialcache.video;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.handler.MovieHandler;
import com.elvovia.ad.internal.movie.MovieContext;

// Runs the callback and reports any exception thrown by it to the player's listener.
public class SafeCallbackTask implements Runnable {
    final public PartialCacheVideoPlayer player;
    final public MovieHandler callback;

    public SafeCallbackTask(PartialCacheVideoPlayer player, MovieHandler callback) {
        this.player = player;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // partialCache is read when the task runs, not when it is built.
            callback.handle(player.partialCache);
        } catch(Throwable t) {
            ((MovieContext) player.listener).onError(new AdError(ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_VIDEO_PLAYER_UNCAUGHT_EXCEPTION, null, t));
        }
    }
}
