/*
 * Runnable, posted by SpotCallbackBridge.onStarted, that forwards onStarted to the spot's listener
 * as read when it runs.
 */
package app.ads;

final class ListenerCallbackTask implements Runnable {
    final SpotCallbackBridge owner;

    ListenerCallbackTask(SpotCallbackBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdViewListener listener = owner.owner.listener;
        if (listener != null) {
            listener.onStarted();
        }
    }
}
