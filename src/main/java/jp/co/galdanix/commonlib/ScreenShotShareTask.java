/*
 * Runs on the UI thread. It sizes an ARGB bitmap to the Cocos2d-x GL surface view and asks
 * PixelCopy to fill it on a new HandlerThread, with PixelCopyFinishedListener reading this task's
 * crop and text fields. A missing view, zero size or failed bitmap allocation skips the capture
 * and shares the text alone.
 */
package jp.co.galdanix.commonlib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class ScreenShotShareTask implements Runnable {

    final ActivityBase activity;
    final String text;
    /**
     * Crop fields are view-pixel coordinates, checked against the view size by the listener.
     */
    final int cropWidth;
    final int cropHeight;
    final int cropX;
    final int cropY;

    ScreenShotShareTask(ActivityBase activity, String strMessage, int cropWidth, int cropHeight, int cropX, int cropY) {

        this.activity = activity;
        this.text = strMessage;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.cropX = cropX;
        this.cropY = cropY;
    }

    @Override
    public void run() {

        Cocos2dxGLSurfaceView glSurfaceView = null;
        try {
            glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        }catch(Exception e){
        }
        if (glSurfaceView == null) {
            // GLビューが取得できない場合はテキストのみ共有
            ActivityBase.self.SendShareTextCore(text, null);
            return;
        }

        // Bitmapの作成
        int width = glSurfaceView.getWidth();
        int height = glSurfaceView.getHeight();
        // A view that has not been laid out yet reports a zero size.
        if (width <= 0 || height <= 0) {
            ActivityBase.self.SendShareTextCore(text, null);
            return;
        }

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception ignored) {
            ActivityBase.self.SendShareTextCore(text, null);
            return;
        }

        // スクリーンショットの読み込み処理
        HandlerThread handlerThread = new HandlerThread("PixelCopyThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        PixelCopy.request(glSurfaceView, result, new PixelCopyFinishedListener(this, result, width, height, handlerThread), handler);
    }
}
