/*
 * Abstract base for an ad view: it keeps the load state, size, listeners, parameters and
 * timestamps that subclasses share, and subclasses supply loading, showing, layout and expiry.
 * loadAd resets the load bookkeeping, records the start time and posts a RenderTask to the
 * Handler. That task later feeds the ad's key and token into the web view as HTML. The Handler is
 * created in the constructor, so it is bound to the Looper of the constructing thread, and the
 * render runs there.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

abstract class AdViewBase {
    protected AdWebView webView;
    protected Boolean loading;
    protected Rect bounds;
    protected int width;
    protected int height;
    protected AdViewListener backupListener;
    protected AdViewListener fallbackListener;
    protected AdViewListener listener;
    protected AdViewListener adListener;
    protected AdSettings settings;
    protected AdParams adParams;
    protected Boolean shown;
    protected Map extras;
    protected Date loadStartTime;
    protected Date loadedTime;
    protected Date shownTime;
    private final Handler handler;
    private AdLoadState loadState;

    abstract Date getLoadedTime();

    final void setLoadState(AdLoadState loadState) {
        this.loadState = loadState;
    }

    final void setSettings(AdSettings settings) {
        this.settings = settings;
    }

    final void setAdParams(AdParams adParams) {
        this.adParams = adParams;
    }

    AdViewBase(AdViewListener adListener) {
        super();

        // A new view starts in NONE with no bounds, zero size and not shown; webView and every
        // listener except adListener stay null until assigned.
        this.loadState = AdLoadState.NONE;
        this.loading = Boolean.FALSE;
        this.bounds = null;
        this.width = 0;
        this.height = 0;
        this.settings = null;
        this.adParams = null;
        this.shown = Boolean.FALSE;
        this.extras = new HashMap();
        this.shownTime = null;
        this.handler = new Handler();
        this.adListener = adListener;
    }

    abstract void startLoad();

    abstract void show(AbstractSpotAd ad, AdViewListener viewListener, Rect rect, boolean flag1,
    boolean flag2, boolean flag3, float value) throws AdException;

    final void setShownTime(Date shownTime) {
        this.shownTime = shownTime;
    }

    abstract Date getExpireTime();

    abstract RelativeLayout createLayout(Activity activity);

    final void loadAd(AbstractSpotAd ad) {
        this.loadState = AdLoadState.LODING;
        // loadedTime is cleared on each load, so it reads null until something records completion
        // of this new load.
        this.loadedTime = null;
        this.loading = Boolean.FALSE;
        this.loadStartTime = new Date();

        // The render is posted rather than run inline, so loadAd returns before any HTML is
        // loaded; webView must be assigned before the task runs, because RenderTask calls it
        // directly.
        this.handler.post(new RenderTask(this, ad));
    }

    final int getHeight() {
        return this.height;
    }

    final int getWidth() {
        return this.width;
    }

    final AdLoadState getLoadState() {
        return this.loadState;
    }
}
