/*
 * Runnable that fetches a token for a URL and stores the URL and token on the holder's ad.
 */
package app.ads;

final class LoadAdTask implements Runnable {
    final AdRequestHolder owner;
    final String url;
    
    LoadAdTask(AdRequestHolder owner, String url) {
        this.url = url;
        this.owner = owner;
    }

    public final void run() {
        try {
            String token = AdFetcher.fetchToken(url);
            // Key and token are written only after the fetch succeeds; on AdException both keep
            // their previous values.
            owner.ad.adKey = url;
            owner.ad.adToken = token;
            AdLogger.log(null);
        } catch (AdException e) {
            AdLogger.log(e);
        } finally {
            // The flag is cleared in finally, so it resets however run exits.
            owner.ad.fetching.set(false);
        }
    }
}
