/*
 * Drives one Android MediaPlayer that plays a cached movie file onto a Surface supplied by a
 * SurfaceManager, and tracks its progress with a PlayerState machine. prepare and play ask the
 * SurfaceManager for a surface, which arrives in onSurfaceCreated. That method builds a new player
 * and prepares it asynchronously, and onPrepared then seeks to the saved position and either
 * starts or stays paused on the first frame. Pausing, losing the surface or completing records the
 * position in savedPosition, so the next player resumes from there. State and the player reference
 * are switched under lock and MediaPlayer methods are called after leaving it; events go to the
 * callback, which must also implement MovieEventListener.
 */
package com.elvovia.ad.internal.movie;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.elvovia.ad.MovieEventListener;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.cache.CacheItem;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.internal.view.VideoView;
import com.elvovia.ad.internal.view.VideoViewCompleteRunnable;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MediaPlayerController
        implements MoviePlayer,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        SurfaceManager.SurfaceListener {
    // (INITIALIZED) --> (WAITING_SURFACE_FOR_FIRST_FRAME -> RENDERING_FIRST_FRAME)
    // --> (PAUSED_WITH_MEDIA_PLAYER)

    // (PAUSED_WITHOUT_SURFACE) --> (WAITING_SURFACE_FOR_PLAYING --> PREPARING_FOR_PLAYING)
    // --> (PLAYING) --> (PAUSED) AND (COMPLETE)

    public MediaPlayer mediaPlayer;
    /**
     * Length in milliseconds taken from MediaPlayer.getDuration in onPrepared; it stays zero until
     * a player has been prepared.
     */
    public int duration;
    /**
     * Position in milliseconds that the next prepared player seeks to. reset sets it to 0, and
     * pause, completion and releasing a playing player overwrite it.
     */
    public int savedPosition = 0;
    /**
     * Remembered sound choice. onPrepared applies it to each new player as full or zero volume, so
     * it survives players being rebuilt.
     */
    public boolean soundOn;
    @NonNull
    public PlayerState state;
    /**
     * Guards state and mediaPlayer (and soundOn and duration) against the main thread and callers
     * on other threads.
     */
    public final Object lock = new Object();
    /**
     * Main-thread handler. The SurfaceManager posts surface callbacks to it, and pause and
     * completion events are posted to it.
     */
    @NonNull public final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull public final CacheItem cacheItem;
    @NonNull public final PlayerCallback callback;
    /**
     * Count of -38 errors retried. Only the constructor sets it to zero, so at most three retries
     * happen over the controller's life.
     */
    public int retryCount;
    @NonNull public final VideoView view;
    @NonNull public final SurfaceManager surfaceManager;

    /**
     * Frees only the MediaPlayer. releasePlayer moves the state back to a waiting state, not to a
     * terminal one.
     */
    public void release() {
        releasePlayer();
    }

    /**
     * States of the two paths in the diagram above: the first-frame path prepares a player and
     * leaves it paused, while the playing path starts it; COMPLETE and ERROR end both.
     */
    public enum PlayerState {
        INITIALIZED,
        WAITING_SURFACE_FOR_FIRST_FRAME,
        RENDERING_FIRST_FRAME,
        PAUSED_WITHOUT_SURFACE,
        WAITING_SURFACE_FOR_PLAYING,
        PREPARING_FOR_PLAYING,
        PLAYING,
        PAUSED_WITH_MEDIA_PLAYER,
        COMPLETE,
        ERROR,
    }

    /**
     * Registers itself as surface listener with the main-thread handler, so onSurfaceCreated and
     * onSurfaceDestroyed run on the main thread. It starts INITIALIZED with sound on and no
     * player.
     */
    public MediaPlayerController(@NonNull PlayerCallback callback, @NonNull CacheItem cacheItem, @NonNull VideoView view, @NonNull SurfaceManager surfaceManager) {
        this.callback = callback;
        this.cacheItem = cacheItem;
        this.view = view;
        this.surfaceManager = surfaceManager;
        this.surfaceManager.setListener(this, handler);
        duration = 0;
        soundOn = true;
        state = PlayerState.INITIALIZED;
        retryCount = 0;
    }

    public int getDuration() {
        // NOTE: the return value is zero until the player has been prepared.
        return duration;
    }

    /**
     * Only two states change. PAUSED_WITHOUT_SURFACE requests a surface, and playback starts once
     * the new player is prepared; PAUSED_WITH_MEDIA_PLAYER restarts the existing player at once.
     * Every other state, including INITIALIZED and ERROR through default, returns with no effect.
     */
    public void play() {
        MediaPlayer mediaPlayer;
        PlayerState newState;
        synchronized (lock) {
            mediaPlayer = this.mediaPlayer;
            switch (state) {
                case PLAYING:
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                    // fall-through
                default:
                case PREPARING_FOR_PLAYING:
                case WAITING_SURFACE_FOR_PLAYING:
                    return;
                case COMPLETE:
                    return;
                case PAUSED_WITHOUT_SURFACE:
                    state = PlayerState.WAITING_SURFACE_FOR_PLAYING;
                    break;
                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PLAYING;
                    break;
            }
            newState = state;
        }
        // newState, captured under lock, decides whether to request a surface or to start the
        // player; both happen outside the lock.
        if (newState == PlayerState.WAITING_SURFACE_FOR_PLAYING) {
            surfaceManager.requestSurface();
        } else if (newState == PlayerState.PLAYING) {
            mediaPlayer.start();
            view.onPlay();
        }
    }

    /**
     * Only while PLAYING is the live player asked. Every other state returns savedPosition, e.g. 0
     * after reset or the position recorded by the last pause.
     */
    public int getCurrentPosition() {
        MediaPlayer mediaPlayer;
        synchronized (lock) {
            if (state != PlayerState.PLAYING) {
                return savedPosition;
            }
            mediaPlayer = this.mediaPlayer;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Accepted only from INITIALIZED and enters the first-frame path; repeated calls are ignored.
     */
    public void prepare() {
        synchronized (lock) {
            if (state == PlayerState.INITIALIZED) {
                state = PlayerState.WAITING_SURFACE_FOR_FIRST_FRAME;
            } else {
                return;
            }
        }
        surfaceManager.requestSurface();
    }

    /**
     * Rewinds to 0 and prepares again from the start, while ERROR is ignored. State is set to
     * INITIALIZED before releasePlayer, whose default case keeps it, so the following prepare
     * accepts it.
     */
    public void reset() {
        synchronized (lock) {
            if (state == PlayerState.ERROR) {
                return;
            }
            savedPosition = 0;
            state = PlayerState.INITIALIZED;
        }
        releasePlayer();
        prepare();
    }

    @Override
    public void onSurfaceDestroyed() {
        // Runs on the handler before the SurfaceManager releases the surface, so the player is
        // detached and freed first.
        releasePlayer();
    }

    /**
     * Builds a fresh MediaPlayer for the new surface and prepares it asynchronously, and
     * onPrepared finishes the transition. States with nothing waiting for a surface return without
     * building a player.
     */
    @Override
    public void onSurfaceCreated(@NonNull Surface surface) {
        synchronized (lock) {
            mediaPlayer = null;
            switch (state) {
                case INITIALIZED:
                case PAUSED_WITHOUT_SURFACE:
                case COMPLETE:
                case ERROR:
                    return;
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                    state = PlayerState.RENDERING_FIRST_FRAME;
                    break;
                case WAITING_SURFACE_FOR_PLAYING:
                    state = PlayerState.PREPARING_FOR_PLAYING;
                    break;
                case PREPARING_FOR_PLAYING:
                case PLAYING:
                    state = PlayerState.PREPARING_FOR_PLAYING;
                    break;
                // No player is built here; the state drops to PAUSED_WITHOUT_SURFACE, so a later
                // play() requests a surface again.
                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    return;
                default:
                    break;
            }
        }
        // The player is configured outside the lock and stored in mediaPlayer only after
        // prepareAsync returns, so a setup that fails never leaves it in the field.
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setSurface(surface);
            mp.setOnInfoListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            // The cached file must be readable before setDataSource. On failure the error is
            // reported and the new player is released, not stored.
            final Result setReadableResult = cacheItem.setFileReadable(true);
            if (!setReadableResult.succeeded) {
                mp.release();
                ((MovieEventListener) callback).onError(new AdError(ErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_SET_READABLE_FAILED,
                        null, null, setReadableResult.error));
                return;
            }
            mp.setDataSource(cacheItem.getAbsolutePath());
            mp.prepareAsync();
            synchronized (lock) {
                mediaPlayer = mp;
            }
        } catch (IOException e) {
            mp.release();
            ((MovieEventListener) callback).onError(new AdError(ErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_DATA_EXCEPTION, null, e));
        } catch (IllegalStateException e) {
            mp.release();
            ((MovieEventListener) callback).onError(new AdError(ErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_STATE_EXCEPTION, null, e));
        }
    }

    /**
     * Stops running or pending playback. WAITING_SURFACE_FOR_PLAYING and PREPARING_FOR_PLAYING
     * drop to PAUSED_WITHOUT_SURFACE, so onPrepared will not start that player. PLAYING saves the
     * position and pauses the live player. First-frame states reach default and stay unchanged,
     * but are still notified.
     */
    public void pause() {
        MediaPlayer mediaPlayer;
        PlayerState newState;
        synchronized (lock) {
            mediaPlayer = this.mediaPlayer;
            switch (state) {
                case INITIALIZED:
                    return;
                case COMPLETE:
                case ERROR:
                    return;
                case WAITING_SURFACE_FOR_PLAYING:
                case PREPARING_FOR_PLAYING:
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    break;
                case PLAYING:
                    state = PlayerState.PAUSED_WITH_MEDIA_PLAYER;
                    break;
                case PAUSED_WITHOUT_SURFACE:
                    return;
                case PAUSED_WITH_MEDIA_PLAYER:
                    return;
                default:
                    break;
            }
            newState = state;
        }
        if (newState == PlayerState.PAUSED_WITH_MEDIA_PLAYER) {
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        // Each state that gets past the switch notifies the view and then, through the handler,
        // the callback's onPause.
        view.onPause();
        handler.post(new PlayerPauseRunnable(this));
    }

    /**
     * Takes the player out under lock and moves the state to the waiting state of its path, so the
     * next surface resumes it. First-frame states wait for a first-frame surface, paused states
     * become PAUSED_WITHOUT_SURFACE, and playing states wait to play. INITIALIZED, COMPLETE and
     * ERROR are kept.
     */
    public final void releasePlayer() {
        MediaPlayer mediaPlayer;
        PlayerState previousState;
        synchronized (lock) {
            mediaPlayer = this.mediaPlayer;
            previousState = this.state;
            this.mediaPlayer = null;

            switch (previousState) {
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                    state = PlayerState.WAITING_SURFACE_FOR_FIRST_FRAME;
                    break;
                case PAUSED_WITHOUT_SURFACE:
                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    break;
                case WAITING_SURFACE_FOR_PLAYING:
                case PREPARING_FOR_PLAYING:
                case PLAYING:
                    state = PlayerState.WAITING_SURFACE_FOR_PLAYING;
                    break;
                default:
                    break;
            }
        }
        if (mediaPlayer == null) {
            return;
        }
        int position = 0;
        // The position is read before reset and only while PLAYING. Other states keep the
        // savedPosition already recorded, e.g. by pause.
        if (previousState == PlayerState.PLAYING) {
            position = mediaPlayer.getCurrentPosition();
        }
        mediaPlayer.setSurface(null);
        mediaPlayer.reset();
        mediaPlayer.release();
        if (previousState == PlayerState.PLAYING) {
            synchronized (lock) {
                savedPosition = position;
            }
        }
    }

    /**
     * Records the final position and marks COMPLETE, which play and pause then ignore. Giving the
     * surface back leads to onSurfaceDestroyed, whose releasePlayer frees the player but keeps
     * COMPLETE; after that the callback is notified on the main handler.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        int position = mp.getCurrentPosition();
        synchronized (lock) {
            savedPosition = position;
            state = PlayerState.COMPLETE;
        }
        view.handler.post(new VideoViewCompleteRunnable(view));
        surfaceManager.releaseSurface();
        handler.post(new PlayerCompleteRunnable(this));
    }

    /**
     * A retry releases the player, which moves the state back to its waiting state, then requests
     * a surface so a new player is built. Otherwise, e.g. on a fourth -38 or any other code, the
     * state becomes ERROR, which reset, play and pause ignore. Returning true marks the error
     * handled, so MediaPlayer does not call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Error -38 with extra 0 is retried up to three times.
        if (what == -38) {
            if (extra == 0) {
                if (retryCount < 3) {
                    ++retryCount;
                    releasePlayer();
                    surfaceManager.requestSurface();
                    return true;
                }
            }
        }
        synchronized (lock) {
            state = PlayerState.ERROR;
        }
        ((MovieEventListener) callback).onError(new AdError(ErrorCode.FULL_CACHE_MOVIE_PLAYER_MEDIA_PLAYER_EXCEPTION,
                String.format("what: %d, extra: %d, retry: %d", what, extra, retryCount), null));
        return true;
    }

    /**
     * Info events are not handled; returning false reports that to MediaPlayer.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Finishes the prepare started in onSurfaceCreated. It always stores the duration and the
     * player; for a wanted transition it also seeks and applies the volume. RENDERING_FIRST_FRAME
     * stays paused on the frame and notifies onPause, and PREPARING_FOR_PLAYING starts. For
     * example, pausing at 12000 ms, losing the surface and then calling play() arrives here and
     * seeks to 12000 before start.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        int dur = mp.getDuration();

        PlayerState newState;
        boolean sound;
        synchronized (lock) {
            duration = dur;
            // The player is stored even on an early return, so a later releasePlayer frees it.
            this.mediaPlayer = mp;
            sound = soundOn;
            switch (state) {
                case INITIALIZED:
                case WAITING_SURFACE_FOR_PLAYING:
                case PLAYING:
                case PAUSED_WITH_MEDIA_PLAYER:
                case COMPLETE:
                case ERROR:
                    return;
                case PAUSED_WITHOUT_SURFACE:
                    return;
                case RENDERING_FIRST_FRAME:
                    state = PlayerState.PAUSED_WITH_MEDIA_PLAYER;
                    break;
                case PREPARING_FOR_PLAYING:
                    state = PlayerState.PLAYING;
                    break;
                default:
                    break;
            }
            newState = state;
        }

        // Seeking before start makes playback resume at the saved position rather than at 0.
        mp.seekTo(savedPosition);
        mp.setVolume(sound ? 1.0f : 0.0f, sound ? 1.0f : 0.0f);
        if (newState == PlayerState.PLAYING) {
            mp.start();
            view.onPlay();
        } else if (newState == PlayerState.PAUSED_WITH_MEDIA_PLAYER) {
            handler.post(new PlayerPauseRunnable(this));
        }
    }

    /**
     * The choice is always remembered for future players, but the volume changes now only when a
     * prepared player exists, that is in PLAYING or PAUSED_WITH_MEDIA_PLAYER.
     */
    @Override
    public void setSoundOn(boolean sound) {
        MediaPlayer mediaPlayer;
        synchronized (lock) {
            mediaPlayer = this.mediaPlayer;
            this.soundOn = sound;

            if (state != PlayerState.PAUSED_WITH_MEDIA_PLAYER && state != PlayerState.PLAYING) {
                return;
            }
        }
        mediaPlayer.setVolume(sound ? 1.0f : 0.0f, sound ? 1.0f : 0.0f);

    }
}
