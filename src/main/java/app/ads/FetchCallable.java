/*
 * Callable that runs AdFetcher.fetch on the given URL, so the fetch can be submitted to an
 * executor and its result read from the Future.
 */
package app.ads;

import java.util.concurrent.Callable;

final class FetchCallable implements Callable {
    final AdViewBase owner;
    final String url;
    
    FetchCallable(AdViewBase owner, String url) {
        this.url = url;
        this.owner = owner;
    }

    public final Object call() {
        return AdFetcher.fetch(url);
    }
}
