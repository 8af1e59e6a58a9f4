/*
 * Runnable that tells the controller's callback, cast to MovieEventListener, that playback paused,
 * passing the controller itself to onPause. MediaPlayerController posts it from pause and
 * onPrepared.
 */
package com.elvovia.ad.internal.movie;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;

public class PlayerPauseRunnable implements Runnable {

    @NonNull
    public final MediaPlayerController controller;

    public PlayerPauseRunnable(@NonNull final MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ((MovieEventListener) controller.callback).onPause(controller);
    }
}
