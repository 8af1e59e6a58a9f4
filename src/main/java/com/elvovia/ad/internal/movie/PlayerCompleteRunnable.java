/*
 * Runnable that tells the controller's callback, cast to MovieEventListener, that playback
 * finished, passing the controller itself to onComplete. MediaPlayerController posts it to its
 * main handler.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class PlayerCompleteRunnable implements Runnable {

    @NonNull
    public final MediaPlayerController controller;

    public PlayerCompleteRunnable(@NonNull final MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ((MovieEventListener) controller.callback).onComplete(controller);
    }
}
