/*
 * Hands out handles for ads and limits how many active handles may exist per slot. Handles are
 * stored as weak references in a listener list. `acquire` enforces the per-slot limit, while
 * `forceAcquire` always succeeds.
 */
package com.elvovia.ad.internal.context;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.util.ListenerList;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdRegistry {
    public ListenerList adRefs = new ListenerList<>();

    /**
     * Counts active handles for any ad with the same slot id, not just this ad. Example: with
     * `maxAcquire` 2 and two active handles for the slot, a third call returns null; with
     * `maxAcquire` 0, every call returns null.
     */
    public synchronized AdHandle acquire(Ad ad) {
        int refCount = 0;
        for (AdHandle adRef : (List<AdHandle>) adRefs.getList()) {
            if (adRef.isActive() && adRef.ad.slotId.equals(ad.slotId)) {
                ++refCount;
            }
        }
        if (refCount >= ad.maxAcquire) {
            return null;
        }
        AdHandle adHandle = new AdHandle(ad);
        adRefs.references.add(new WeakReference<>(adHandle));
        return adHandle;
    }

    /**
     * Collects into a set, so an ad held by several active handles appears once.
     */
    public synchronized Set<Ad> getActiveAds() {
        Set<Ad> result = new HashSet<>();
        for (AdHandle adRef : (List<AdHandle>) adRefs.getList()) {
            if (adRef.isActive()) {
                result.add(adRef.ad);
            }
        }
        return result;
    }

    /**
     * Skips the per-slot count, so the number of handles can exceed `maxAcquire`.
     */
    public synchronized AdHandle forceAcquire(Ad ad) {
        AdHandle adHandle = new AdHandle(ad);
        adRefs.references.add(new WeakReference<>(adHandle));
        return adHandle;
    }
}
