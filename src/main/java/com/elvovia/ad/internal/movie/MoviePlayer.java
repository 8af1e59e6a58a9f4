package com.elvovia.ad.internal.movie;

public interface MoviePlayer {
    // Marker type; events are delivered through MovieEventListener.
    interface PlayerCallback {
    }

    /**
     * In MediaPlayerController this is milliseconds, and zero before preparation.
     */
    int getDuration();

    void play();

    int getCurrentPosition();

    void prepare();

    void release();

    void reset();

    void pause();

    // the sound is on iff argument is true.
    void setSoundOn(boolean soundOn);
}
