/*
 * Owns a TextureView and wraps its SurfaceTexture in a Surface, which it hands to one
 * SurfaceListener on that listener's Handler. A request made before the texture exists is kept in
 * surfaceRequested and delivered once onSurfaceTextureAvailable fires. Otherwise requestSurface
 * reuses the current surface or wraps the existing texture. When the texture is destroyed or
 * releaseSurface is called, the listener is told to drop the surface before the surface is
 * released. Shared fields are read and written under lock, while listener calls run outside it
 * through the posted handler.
 */
package com.elvovia.ad.internal.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.util.Result;

public class SurfaceManager implements TextureView.SurfaceTextureListener {
    @NonNull
    public final String tag = SurfaceManager.class.getName() + System.identityHashCode(this);
    @NonNull
    public final AdErrorHandler errorHandler;
    // TextureView.SurfaceTextureListener callbacks are always invoked in the UI thread.
    @NonNull
    public final TextureView textureView;
    @NonNull
    public final Object lock = new Object();
    /**
     * Current Surface wrapping surfaceTexture; it is null before one is made and after it is
     * released.
     */
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public Handler handler;
    public SurfaceListener listener;
    /**
     * Pending request to deliver when the texture arrives. setListener, a delivery and a
     * requestSurface call that finds a texture each clear it.
     */
    public boolean surfaceRequested = false;

    /**
     * The TextureView is created here and reports its texture lifecycle back to this object.
     */
    public SurfaceManager(@NonNull Context context, @NonNull AdErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * Always wraps the new texture in a fresh surface but tells the listener only if a request was
     * pending; otherwise the surface waits for requestSurface, which reuses it. Any Throwable goes
     * to errorHandler instead of propagating.
     */
    @Override
    public void onSurfaceTextureAvailable(
            final SurfaceTexture surfaceTexture,
            int width, int height) {
        try {
            errorHandler.log(tag, "onSurfaceTextureAvailable");

            boolean request;
            Surface surface;
            SurfaceListener listener;
            Handler handler;
            synchronized(lock) {
                this.surfaceTexture = surfaceTexture;
                surface = new Surface(surfaceTexture);
                this.surface = surface;
                request = surfaceRequested;
                // Cleared under the same lock it is read in, so one request is delivered once;
                // with no listener or handler the request is used up without delivery.
                surfaceRequested = false;
                listener = this.listener;
                handler = this.handler;
            }

            if (listener != null && handler != null && request) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSurfaceCreated(surface);
                    }
                });
            }
        } catch (Throwable t) {
            errorHandler.handleError(t);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        errorHandler.log(tag, "onSurfaceTextureSizeChanged");
    }

    /**
     * A texture that is not the current one, or a current texture with no surface, needs no
     * listener step; these return true so the view releases the texture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        try {
            errorHandler.log(tag, "onSurfaceTextureDestroyed");

            boolean synchronous = true;
            Surface surface;
            SurfaceListener listener;
            Handler handler;
            synchronized(lock) {
                if (this.surfaceTexture != surfaceTexture) {
                    return true;
                } else {
                    this.surfaceTexture = null;
                }
                surface = this.surface;
                if (surface == null) {
                    return true;
                } else {
                    this.surface = null;
                }
                listener = this.listener;
                handler = this.handler;
            }

            // Returning false keeps the texture alive until the listener has dropped its player.
            // The surface and texture are then released in that order on the listener's handler.
            // With no listener the surface is released here and the view releases the texture.
            if (listener != null && handler != null) {
                synchronous = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSurfaceDestroyed();
                        surface.release();
                        surfaceTexture.release();
                    }
                });
            } else {
                surface.release();
            }
            return synchronous;
        } catch (Throwable t) {
            // After a failure the method returns true, so the view still releases the texture.
            errorHandler.handleError(t);
            return true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Replaces the listener and its handler and drops any pending request, so a request made
     * before this call is not delivered to the new listener.
     */
    public void setListener(@NonNull SurfaceListener listener, @NonNull Handler handler) {
        synchronized(lock) {
            surfaceRequested = false;
            this.listener = listener;
            this.handler = handler;
        }
    }

    /**
     * Gives up the surface but keeps the texture, so a later requestSurface wraps the same texture
     * in a new Surface. With no surface it returns at once. Otherwise the listener is told first
     * on its handler, then the surface is released.
     */
    public void releaseSurface() {
        Surface surface;
        SurfaceListener listener;
        Handler handler;
        synchronized(lock) {
            surface = this.surface;
            if (surface == null) {
                return;
            }
            this.surface = null;
            listener = this.listener;
            handler = this.handler;
        }
        if (listener != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSurfaceDestroyed();
                    surface.release();
                }
            });
        } else {
            surface.release();
        }
    }

    /**
     * Delivers the current surface, or else a new Surface over the existing texture; with no
     * texture yet it only flags the request. Each call that has a surface posts onSurfaceCreated
     * again, even for the same surface. With no listener the surface is still made, but nothing is
     * posted.
     */
    public void requestSurface() {
        Surface surface;
        SurfaceListener listener;
        Handler handler;
        synchronized (lock) {
            if (this.surface != null) {
                surfaceRequested = false;
            } else if (surfaceTexture == null) {
                // Deliver the surface once the texture becomes available.
                surfaceRequested = true;
                return;
            } else {
                surfaceRequested = false;
                this.surface = new Surface(surfaceTexture);
            }
            surface = this.surface;
            listener = this.listener;
            handler = this.handler;
        }

        if (listener != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSurfaceCreated(surface);
                }
            });
        }
    }

    /**
     * Copies the view's current frame into an RGB_565 bitmap sized to the view. An out-of-memory
     * error, any exception (e.g. createBitmap rejecting a zero width before layout), or a null
     * bitmap when the texture is unavailable each becomes a failed Result with its own error code.
     */
    public Result takeScreenshot() {
        Bitmap screenshot;
        try {
            Bitmap bmp = Bitmap.createBitmap(
                    textureView.getWidth(), textureView.getHeight(), Bitmap.Config.RGB_565);
            screenshot = textureView.getBitmap(bmp);
        } catch (OutOfMemoryError e) {
            return Result.failure(new AdError(ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY, null, e));
        } catch (Exception e) {
            return Result.failure(new AdError(ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION, null, e));
        }

        if (screenshot == null) {
            return Result.failure(new AdError(ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE));
        }

        return Result.success(screenshot);
    }

    /**
     * Receives the surface lifecycle. Both methods are posted to the handler given to setListener,
     * and onSurfaceDestroyed runs before that surface is released.
     */
    public interface SurfaceListener {
        void onSurfaceCreated(@NonNull Surface surface);

        void onSurfaceDestroyed();
    }
}
