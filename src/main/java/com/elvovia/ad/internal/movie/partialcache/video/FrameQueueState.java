package com.elvovia.ad.internal.movie.partialcache.video;

import com.elvovia.ad.internal.movie.partialcache.MediaSample;

import java.util.ArrayDeque;

// The queue holds input samples and the rendering algorithm uses this to decide which samples
// to discard and which to keep and queue to the codec.
public class FrameQueueState {
    public ArrayDeque<MediaSample> readyQueue;
    public ArrayDeque<MediaSample> inputQueue;
    public long trimmedKeyFrameTimeUs;
    public long keyFrameTimeUs;
    public boolean started;
    public long startTimeUs;

    public FrameQueueState() {
        this.readyQueue = new ArrayDeque<>();
        this.inputQueue = new ArrayDeque<>();
        this.trimmedKeyFrameTimeUs = 0;
        this.keyFrameTimeUs = 0;
        this.started = false;
        this.startTimeUs = 0;
    }

    /**
     * Returns every field to the constructor's values and empties both queues.
     */
    public void reset() {
        this.readyQueue.clear();
        this.inputQueue.clear();
        this.trimmedKeyFrameTimeUs = 0;
        this.keyFrameTimeUs = 0;
        this.started = false;
        this.startTimeUs = 0;
    }

    /**
     * True only once started is set and the time has moved strictly past startTimeUs. With
     * startTimeUs 1000, a time of 1000 gives false and 1001 gives true.
     */
    public boolean isAfterStart(long lastTimeUs) {
        return this.started && lastTimeUs > this.startTimeUs;
    }
    public boolean isBeforeStart(long lastTimeUs) {
        return !this.started || this.startTimeUs >= lastTimeUs;
    }
}
