/*
 * Feeds compressed samples from the shared FrameQueueState into a codec wrapper and holds decoded
 * frames until PartialCacheVideoPlayer.renderFrame shows them. On each free input buffer, the next
 * readyQueue sample is moved to inputQueue, converted from length-prefixed to start-code NAL units
 * and queued. Decoded frames either complete the first-frame phase, which notifies the player that
 * it is ready, or are shown at once or appended to pendingFrames. A codec error moves the decoder
 * to ERROR once and notifies the player, and release brings it back to INIT or to ERROR_RELEASED.
 * The callback must be a PartialCacheVideoPlayer, because every use of it casts it.
 */
package com.elvovia.ad.internal.movie.partialcache.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.movie.partialcache.MediaSample;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.DecodedFrame;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.InputBuffer;
import com.elvovia.ad.internal.movie.partialcache.mediacodec.MediaCodecWrapper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
// run mediacodec, usually on handler thread of the PartialCacheVideoPlayer.
public class VideoDecoder implements MediaCodecWrapper.Listener {

    /**
     * INIT has no codec, and configureCodec sets FIRST_FRAME_RENDERING. The first shown frame sets
     * READY, and renderFrame sets PLAYING. onError sets ERROR, and release turns ERROR into
     * ERROR_RELEASED and any other non-INIT state into INIT.
     */
    public enum DecoderState {
        INIT,
        FIRST_FRAME_RENDERING,
        READY,
        PLAYING,
        ERROR,
        ERROR_RELEASED
    }

    final public MediaFormat format;
    final public Handler handler;
    final public DecoderCallback callback;
    public MediaCodecWrapper codec;
    public long minTimeUs;

    public DecoderState state;
    /**
     * renderFrame writes this, and onFrameDecoded compares each new frame against it to decide
     * whether to show the frame right away.
     */
    public long playbackTimeUs;
    // frames not yet rendered awaiting playbacktime
    final public Deque<DecodedFrame> pendingFrames;

    public interface DecoderCallback {
    }

    public VideoDecoder(MediaFormat format, Handler handler, DecoderCallback callback) {
        this.format = format;
        this.handler = handler;
        this.callback = callback;
        this.state = DecoderState.INIT;
        this.playbackTimeUs = 0;
        this.pendingFrames = new ArrayDeque<>();
    }

    @Override
    public void onOutputFormatChanged(MediaCodecWrapper codec, MediaFormat format) {
    }

    @Override
    public void onError(final MediaCodecWrapper codec, final AdError e) {
        if (this.state != DecoderState.ERROR && this.state != DecoderState.ERROR_RELEASED) {
            this.state = DecoderState.ERROR;
            ((PartialCacheVideoPlayer) this.callback).notifyError(new AdError(ErrorCode.VIDEO_DECODER_MEDIA_CODEC_ERROR, null, null, e));
        }
    }

    @Override
    public boolean onInputBufferAvailable(MediaCodecWrapper codec, InputBuffer inputBuffer) {
        if (this.state == DecoderState.INIT || this.state == DecoderState.ERROR || this.state == DecoderState.ERROR_RELEASED) {
            return false;
        }
        // Callbacks from a codec that has since been released or replaced are ignored.
        if (this.codec != codec) {
            return false;
        }

        MediaSample sample = null;

        FrameQueueState q = ((PartialCacheVideoPlayer)(this.callback)).partialCache.frameQueue;
        sample = q.readyQueue.pollFirst();
        if (sample != null) {
            // Any sample whose flags include the key-frame flag updates keyFrameTimeUs.
            if ((sample.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                q.keyFrameTimeUs = sample.presentationTimeUs;
            }
            // The sample stays in inputQueue after submission, so configureCodec can resubmit it
            // and renderFrame can trim it after the next key frame.
            q.inputQueue.addLast(sample);
        }

        if (sample != null) {

            // wrap keeps arrayOffset at 0 and starts position at sample.offset, so src.position()
            // indexes straight into sample.data in the put call below.
            ByteBuffer src = ByteBuffer.wrap(sample.data, sample.offset, sample.length);

            ByteBuffer dst = inputBuffer.byteBuffer;

            // convert length-prefixed NAL units into Annex B start-code format
            byte[] header = new byte[] {0, 0, 0, 1};
            ((Buffer) dst).rewind();
            // Each unit is a 4-byte big-endian length followed by that many bytes, and the 4-byte
            // prefix is replaced by a 4-byte start code, so the output size equals the input size.
            // Example: a 3-byte unit is prefixed by length 3, and the 7 bytes become start code
            // plus the same 3 bytes.
            while (src.position() < src.limit()) {

                // nal size is 4-byte integer.
                final int nalLength = src.getInt();

                // append 00 00 00 01 to dst
                dst.put(header);
                // append NAL unit to dst
                dst.put(src.array(), src.position(), nalLength);

                ((Buffer) src).position(src.position() + nalLength);
            }

            // The written byte count becomes the limit, and position returns to 0 so the codec
            // reads exactly the converted data.
            int size = dst.position();
            ((Buffer) dst).position(0);
            ((Buffer) dst).limit(size);

            // True tells the wrapper the buffer was used. False means no sample was ready or the
            // state or codec did not match.
            this.codec.queueInputBuffer(inputBuffer, sample, size);
            return true;
        }
        return false;
    }

    /**
     * Only the head is checked, because frames are appended in decode order and renderFrame drains
     * from the front.
     */
    public final boolean hasFrameBefore(long timeUs) {
        return !this.pendingFrames.isEmpty()
                && this.pendingFrames.peekFirst().info.presentationTimeUs < timeUs;
    }

    // Release the codec and drop pending frames.
    public void release() {
        // INIT and ERROR_RELEASED make this a no-op, so a second call changes nothing. An ERROR
        // state is kept distinguishable after release.
        if (this.state != DecoderState.INIT &&
                this.state != DecoderState.ERROR_RELEASED) {
            if (this.state != DecoderState.ERROR) {
                this.state = DecoderState.INIT;
            } else {
                this.state = DecoderState.ERROR_RELEASED;
            }
            if (this.codec != null) {
                this.codec.release();
                this.codec = null;
            }
            this.pendingFrames.clear();
        }
    }

    @Override
    public void onFrameDecoded(MediaCodecWrapper codec, final DecodedFrame frame) {
        if (this.state == DecoderState.INIT ||
                this.state == DecoderState.ERROR ||
                this.state == DecoderState.ERROR_RELEASED) {
            return;
        }
        if (this.codec != codec) {
            return;
        }
        MediaCodec.BufferInfo info = frame.info;
        // Zero-size outputs carry no picture, so they are released unshown and not queued.
        if (info.size != 0) {
            // Frames before minTimeUs are decoded but discarded, and the first one at or after it
            // is shown immediately, which ends this phase.
            if (this.state == DecoderState.FIRST_FRAME_RENDERING) {
                if (info.presentationTimeUs < minTimeUs) {
                    codec.releaseFrame(frame, false);
                } else {
                    // release the frame
                    codec.releaseFrame(frame, true);
                    this.state = DecoderState.READY;
                    ((PartialCacheVideoPlayer) callback).notifyPlayerReady();
                }
            } else {
                // A late frame is shown at once only when nothing is waiting ahead of it, so
                // display order is kept. Otherwise renderFrame handles it.
                if (this.pendingFrames.isEmpty() && frame.info.presentationTimeUs < this.playbackTimeUs) {
                    // release a frame without delay.
                    this.codec.releaseFrame(frame, true);
                } else {
                    this.pendingFrames.addLast(frame);
                }
            }
        } else {
            codec.releaseFrame(frame, false);
        }
    }
}
