/*
 * Drives video output for a partial cache by pairing its FrameQueueState with a VideoDecoder
 * created on the same looper as this player's handler. The steps run in order: createDecoder, then
 * configureCodec to build and configure the MediaCodec on a surface, then repeated renderFrame
 * calls that display decoded frames up to the playback time and trim submitted samples. The
 * decoder reports back through notifyPlayerReady, which is posted and wrapped in SafeCallbackTask,
 * and through notifyError, which runs at once. The listener must also be a MovieContext, because
 * both notifications cast it.
 */
package com.elvovia.ad.internal.movie.partialcache.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.handler.MovieHandler;
import com.elvovia.ad.internal.movie.MovieContext;
import com.elvovia.ad.internal.movie.partialcache.MediaSample;
import com.elvovia.ad.internal.movie.partialcache.PartialCache;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.DecodedFrame;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.MediaCodecImpl;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.MediaCodecWrapper;

// Rendering API for partial-cache-based video player.
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PartialCacheVideoPlayer implements VideoDecoder.DecoderCallback {
    public interface VideoPlayerListener {
    }

    final public VideoPlayerListener listener;
    final public Handler handler;
    final public PartialCache partialCache;

    public PartialCacheVideoPlayer(Looper decoderLooper, PartialCache partialCache, VideoPlayerListener videoPlayerListener) {
        this.handler = new Handler(decoderLooper);
        this.partialCache = partialCache;
        this.listener = videoPlayerListener;
    }

    public void notifyPlayerReady() {
        MovieHandler task = new MovieHandler<PartialCache>() {
            @Override
            public void handle(PartialCache cache) {
                ((MovieContext) listener).onPlayerReady();
            }
        };
        // Posting defers the ready callback to the decoder looper, and the wrapper turns any
        // exception into a listener error instead of letting it escape the handler.
        handler.post(new SafeCallbackTask(this, task));
    }

    public void notifyError(final AdError e) {
        ((MovieContext) listener).onError(e);
    }

    public void stopDecoder(PartialCache cache) {
        if (null != cache.decoder) {
            cache.decoder.release();
        }
    }

    // Render partialCache until frames before `timeUs` are displayed.
    public void renderFrame(PartialCache cache, long timeUs) {
        if (null == cache.decoder) {
            return;
        }

        // This is sampled before any codec work, so a decoder that is past the start still shows
        // the frame for this call and is released only at the end. It is false until
        // frameQueue.started is set.
        boolean pastStart = cache.frameQueue.isAfterStart(timeUs);

        // check if we need to render a frame from codec.
        if (cache.decoder.state == VideoDecoder.DecoderState.READY || cache.decoder.state == VideoDecoder.DecoderState.PLAYING) {
            // The first render after READY moves the decoder to PLAYING, so later decoded frames
            // go through pendingFrames instead of the first-frame path.
            cache.decoder.state = VideoDecoder.DecoderState.PLAYING;
            cache.decoder.playbackTimeUs = timeUs;
            // Only the newest frame that is earlier than timeUs is shown, and older ones are
            // dropped. Example: pending frames at 0, 33 and 66 with timeUs 50: frame 0 is polled,
            // head 33 < 50 so 0 is released unshown and 33 polled, head 66 is not < 50 so 33 is
            // displayed and 66 waits.
            if (cache.decoder.hasFrameBefore(timeUs)) {
                DecodedFrame frame = cache.decoder.pendingFrames.pollFirst();
                while (cache.decoder.hasFrameBefore(timeUs)) {
                    // release `frame` without display
                    cache.decoder.codec.releaseFrame(frame, false);
                    frame = cache.decoder.pendingFrames.pollFirst();
                }
                cache.decoder.codec.releaseFrame(frame, true);
            }
        }

        // drop submitted input samples that precede the latest key frame
        if (cache.frameQueue.keyFrameTimeUs != cache.frameQueue.trimmedKeyFrameTimeUs) {
            // Trimming waits until playback reaches the new key frame and runs once for each key
            // frame, because trimmedKeyFrameTimeUs then records it.
            if (cache.frameQueue.keyFrameTimeUs <= timeUs) {
                while (!cache.frameQueue.inputQueue.isEmpty()) {
                    MediaSample s = cache.frameQueue.inputQueue.peekFirst();
                    // inputQueue is in submission order, so removal stops at the first sample at
                    // or after the key frame and keeps it and everything after it.
                    if (s.presentationTimeUs < cache.frameQueue.keyFrameTimeUs) {
                        cache.frameQueue.inputQueue.pollFirst();
                    } else {
                        break;
                    }
                }
                cache.frameQueue.trimmedKeyFrameTimeUs = cache.frameQueue.keyFrameTimeUs;
            }
        }

        // release video codec once playback has passed the start time.
        if (pastStart) {
            if (null != cache.decoder) {
                cache.decoder.release();
                cache.decoder = null;
            }
        }
    }

    public void createDecoder(PartialCache cache, MediaFormat format) {
        // The decoder gets its own Handler on the same looper, so codec callbacks and posted
        // player tasks run on one thread.
        cache.decoder = new VideoDecoder(format, new Handler(handler.getLooper()), this);
    }

    public void releaseDecoder(PartialCache cache) {
        if (null != cache.decoder) {
            cache.decoder.release();
            cache.decoder = null;
        }
    }

    public void configureCodec(PartialCache cache, Surface surface) {
        // move the already submitted samples back to the front of the ready queue
        FrameQueueState queue = cache.frameQueue;
        // pollLast with addFirst keeps the original order. Example: inputQueue [a,b] and
        // readyQueue [c] become readyQueue [a,b,c], so a new codec receives those samples again
        // from the first one.
        while (!queue.inputQueue.isEmpty()) {
            queue.readyQueue.addFirst(queue.inputQueue.pollLast());
        }
        VideoDecoder decoder = cache.decoder;
        long startTimeUs = cache.startTimeUs;
        // A codec is created only from INIT. In any other state the existing codec is kept, and
        // only the samples are requeued.
        if (decoder.state == VideoDecoder.DecoderState.INIT) {
            decoder.state = VideoDecoder.DecoderState.FIRST_FRAME_RENDERING;
            MediaCodec codec;
            try {
                codec = MediaCodec.createDecoderByType(decoder.format.getString(MediaFormat.KEY_MIME));
            } catch(Exception e) {
                ((PartialCacheVideoPlayer) decoder.callback).notifyError(new AdError(ErrorCode.VIDEO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED, null, e));
                return;
            }
            MediaCodecWrapper wrapper = decoder.codec = new MediaCodecImpl(codec, decoder, decoder.handler.getLooper());
            // Decoded frames earlier than the cache start are discarded unshown during
            // FIRST_FRAME_RENDERING, so the first picture is the one at or after startTimeUs.
            decoder.minTimeUs = startTimeUs;
            wrapper.configure(decoder.format, surface);
        }
    }

}
