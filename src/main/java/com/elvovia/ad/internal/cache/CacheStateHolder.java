/*
 * Holds the current cache value and tells media-config listeners when it changes. `update` runs
 * the updater, stores and mirrors the new state and snapshots the listeners while holding the
 * lock. It then notifies them outside the lock.
 */
package com.elvovia.ad.internal.cache;

import com.elvovia.ad.internal.util.ListenerList;

import java.util.List;

public class CacheStateHolder {
    public Object lock;
    public CacheValue state;
    public ListenerList stateHolder;
    public ListenerList listenerHolder;

    public List getListeners() {
        synchronized (lock) {
            return listenerHolder.getList();
        }
    }

    /**
     * Updates are serialized by the lock, so each updater receives the result of the previous one.
     */
    public void update(StateUpdater updater) {
        CacheValue oldValue, newValue;
        List<MediaConfigListener> listeners;
        synchronized (lock) {
            oldValue = state;
            newValue = updater.apply(oldValue);
            state = newValue;
            stateHolder.set(state);
            listeners = listenerHolder.getList();
        }
        // Compares references: a new but identical config still notifies, and changing to null
        // never does. Example: old A, new null gives no calls.
        if (oldValue.mediaConfig != newValue.mediaConfig && newValue.mediaConfig != null) {
            for (MediaConfigListener listener : listeners) {
                listener.onMediaConfigChanged(newValue.mediaConfig);
            }
        }
    }

    public CacheValue getState() {
        synchronized (lock) {
            return state;
        }
    }

    public interface StateUpdater {
        CacheValue apply(CacheValue old);
    }
}
