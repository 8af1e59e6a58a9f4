/*
 * Runnable that tells the controller's callback, cast to MovieEventListener, that playback
 * started, passing the controller itself to onStart.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class PlayerStartRunnable implements Runnable {

    @NonNull
    public final MediaPlayerController controller;

    public PlayerStartRunnable(@NonNull MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ((MovieEventListener) controller.callback).onStart(controller);
    }
}
