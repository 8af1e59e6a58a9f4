/*
 * Runnable posted by AdViewBase.loadAd; it loads the ad's token as UTF-8 HTML into the owner's web
 * view, using the ad key as the base URL.
 */
package app.ads;

final class RenderTask implements Runnable {
    final AdViewBase owner;
    final AbstractSpotAd adData;

    RenderTask(AdViewBase owner, AbstractSpotAd adData) {
        this.owner = owner;
        this.adData = adData;
    }

    public final void run() {
        owner.webView.loadHtmlSafely(adData.getAdKey(), adData.getAdToken(), "text/html", "utf-8");
    }
}
