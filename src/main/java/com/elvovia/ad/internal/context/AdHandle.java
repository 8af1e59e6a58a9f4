/*
 * A lease on one ad that starts active; deactivating it removes it from `AdRegistry`'s per-slot
 * count and from the active-ad set.
 */
package com.elvovia.ad.internal.context;

import com.elvovia.ad.internal.ad.Ad;

// `AdHandle` is checked by `AdRegistry`.
public class AdHandle {
    public final Ad ad;
    public boolean active;

    public AdHandle(Ad ad) {
        this.ad = ad;
        this.active = true;
    }

    // it is idempotent.
    public synchronized void deactivate() {
        this.active = false;
    }

    public synchronized boolean isActive() {
        return this.active;
    }
}
