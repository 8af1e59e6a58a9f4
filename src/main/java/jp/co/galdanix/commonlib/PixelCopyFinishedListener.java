/*
 * Receives the result of the PixelCopy that ScreenShotShareTask started on its HandlerThread. On
 * success it optionally crops the bitmap and writes it as screenshot.png to the shared pictures
 * folder. It then frees the bitmaps, stops the thread and posts a ShareTextRunnable to the UI
 * thread with the saved path. A failed copy or write still posts, with a null path, so a text-only
 * share follows.
 */
package jp.co.galdanix.commonlib;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.HandlerThread;
import android.view.PixelCopy;

import java.io.File;
import java.io.FileOutputStream;

class PixelCopyFinishedListener implements PixelCopy.OnPixelCopyFinishedListener {

    final ScreenShotShareTask task;
    final Bitmap sourceBitmap;
    final int viewWidth;
    final int viewHeight;
    final HandlerThread thread;

    PixelCopyFinishedListener(ScreenShotShareTask task, Bitmap bitmap, int viewWidth, int viewHeight, HandlerThread thread) {

        this.task = task;
        this.sourceBitmap = bitmap;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.thread = thread;
    }
    @Override
    public void onPixelCopyFinished(int copyResult) {

        String path = null;
        if (copyResult == PixelCopy.SUCCESS) {
            Bitmap result = sourceBitmap;
            boolean needRecycle = false;
            // The crop is applied only when it lies fully inside the view. For example, in a
            // 1080×1920 view, x 0, y 100, width 1080, height 1000 passes, while a zero width or an
            // edge past 1920 keeps the full bitmap.
            if (task.cropWidth > 0 && task.cropHeight > 0
                    && task.cropX >= 0 && task.cropY >= 0
                    && task.cropX + task.cropWidth <= viewWidth
                    && task.cropY + task.cropHeight <= viewHeight) {
                try {
                    result = Bitmap.createBitmap(sourceBitmap, task.cropX, task.cropY, task.cropWidth, task.cropHeight);
                    // A separate bitmap needs recycling; on failure the source is shared
                    // uncropped.
                    needRecycle = true;
                } catch (Exception ignored) {
                    result = sourceBitmap;
                }
            }

            // 画像をファイルに保存
            File dir = ActivityBase.self.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(ActivityBase.self.getCacheDir(), "shared");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File imgFile = new File(dir, "screenshot.png");
            try {
                FileOutputStream fos = new FileOutputStream(imgFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                path = imgFile.getAbsolutePath();
            } catch (Exception ignored) {
            }
            if (needRecycle) {
                result.recycle();
            }
        }

        sourceBitmap.recycle();
        // The callback runs on this thread, and quitSafely lets it finish before the looper stops.
        thread.quitSafely();

        ActivityBase.self.runOnUiThread(new ShareTextRunnable(this, path));
    }
}
