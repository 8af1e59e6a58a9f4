/*
 * Posted to the UI thread by PixelCopyFinishedListener; it shares the task's text with the saved
 * image, or shares the text alone when filePath is null.
 */
package jp.co.galdanix.commonlib;

class ShareTextRunnable implements Runnable {

    final PixelCopyFinishedListener listener;
    final String filePath;

    ShareTextRunnable(PixelCopyFinishedListener listener, String filePath) {

        this.listener = listener;
        this.filePath = filePath;
    }
    @Override
    public void run() {

        ActivityBase.self.SendShareTextCore(listener.task.text, filePath);
    }
}
