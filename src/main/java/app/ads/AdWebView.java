/*
 * WebView wrapper for ad content whose public navigation and loading methods do nothing. Content
 * is loaded only through loadHtmlSafely and loadUrlSafely, and both stop loading once releaseView
 * has set the destroyed flag. Window focus is tracked for the visibility checks, and an armed
 * listener is called each time focus returns. On detach the view either releases itself or tells a
 * weakly held listener, once.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

final class AdWebView extends WebView {
    private WeakReference<AdViewListener> listenerRef;
    private Boolean hasWindowFocus;
    private Boolean destroyed;
    private Boolean focusCallbackArmed;
    private AdViewListener focusCallback;
    private Boolean destroyOnDetach;

    final Boolean isVisibleToUser() {
        // The result is FALSE when any ancestor is not VISIBLE; otherwise it is the last recorded
        // window focus, which starts as TRUE.
        Boolean hidden = AdWebView.isHiddenByParent(this);
        AdLogger.log(null);
        return hidden ? Boolean.FALSE : this.hasWindowFocus;
    }

    AdWebView(Context context, Boolean destroyOnDetach) {
        super(context);

        hasWindowFocus = Boolean.TRUE;
        destroyed = Boolean.FALSE;
        focusCallbackArmed = Boolean.FALSE;
        focusCallback = null;
        this.destroyOnDetach = destroyOnDetach;

        AdLogger.log(null);
    }

    // Walks up the parent chain; true as soon as an ancestor is not VISIBLE.
    private static Boolean isHiddenByParent(ViewGroup group) {
        // The walk stops at the first parent that is not a ViewGroup (the cast fails) or at null,
        // and both count as not hidden.
        while (true) {
            try {
                group = (ViewGroup)group.getParent();
            }
            catch (ClassCastException e) {
                return Boolean.FALSE;
            }

            if (group == null) {
                return Boolean.FALSE;
            }

            if (group.getVisibility() == View.VISIBLE) {
                continue;
            }

            return Boolean.TRUE;
        }
    }

    final void setListener(AdViewListener listener) {
        // The listener is held weakly, so this view does not keep it alive; onDetachedFromWindow
        // clears it after a single notification.
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * History is always reported empty, and the navigation methods further down do nothing.
     */
    public final boolean canGoBack() {
        return false;
    }

    public final boolean canGoBackOrForward(int steps) {
        return false;
    }

    public final boolean canGoForward() {
        return false;
    }

    public final void clearView() {
    }

    /**
     * setWebViewClient is overridden to do nothing, so this method is the only way to install a
     * client.
     */
    public final void setViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    final void loadHtmlSafely(String baseUrl, String data, String mimeType, String encoding) {
        if (!this.destroyed) {
            // This calls the superclass directly, because this class's own loadDataWithBaseURL
            // discards every call; historyUrl is passed as null.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
        }
    }

    /**
     * The public load methods are no-ops, so outside code cannot load content into the view.
     */
    public final void loadData(String data, String mimeType, String encoding) {
    }

    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
    }

    public final void loadUrl(String url) {
    }

    public final void releaseView() {
        if (!this.destroyed) {
            // The flag is set first, so repeated calls do nothing and later safe loads are
            // skipped; the view is removed from its parent and its children are cleared only when
            // it has a parent.
            this.destroyed = Boolean.TRUE;

            if (this.getParent() != null) {
                ((ViewGroup)this.getParent()).removeView(this);
                this.removeAllViews();
            }
        }
    }

    protected final void finalize() throws Throwable {
        this.destroyed = Boolean.TRUE;
        super.finalize();
    }

    public final Bitmap getFavicon() {
        return null;
    }

    public final String getTitle() {
        return null;
    }

    public final String getUrl() {
        return null;
    }

    public final void goBack() {
    }

    public final void goBackOrForward(int steps) {
    }

    public final void goForward() {
    }

    final void loadUrlSafely(String url) {
        if (!this.destroyed) {
            super.loadUrl(url);
        }
    }

    final void enableFocusCallback(AdViewListener listener) {
        AdLogger.log(null);
        // Once armed, the callback fires on every later focus gain, because nothing in this class
        // clears the flag.
        this.focusCallbackArmed = Boolean.TRUE;
        this.focusCallback = listener;
    }

    // True when more than 90% of the width and more than half of the area are on screen.
    final boolean isMostlyVisible() {
        boolean visible = true;
        if (!this.hasWindowFocus) {
            return false;
        }
        else {
            Rect visibleRect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen.
            if (!this.getGlobalVisibleRect(visibleRect)) {
                return false;
            }
            else {
                int visibleWidth = visibleRect.width();
                int visibleHeight = visibleRect.height();
                // Both tests are strict. For example, a 400x300 view visible as 380x200 passes,
                // since 380 > 360 and 76000 > 60000, while a visible width of exactly 360 fails.
                if (visibleWidth <= this.getWidth() * 0.9 || visibleWidth * visibleHeight <= this.getWidth() * this.getHeight() * 0.5) {
                    visible = false;
                }

                AdLogger.log(null);
                return visible;
            }
        }
    }

    public final void onDetachedFromWindow() {
        // In destroy mode the view releases itself and the listener is not told; otherwise the
        // reference is cleared before onDetached is called, so the listener hears about it only
        // once.
        if (destroyOnDetach.booleanValue()) {
            this.releaseView();
        }
        else if (listenerRef != null) {
            AdViewListener listener = listenerRef.get();
            if (listener != null) {
                listenerRef = null;
                listener.onDetached();
            }
        }

        // An IllegalArgumentException from the framework's detach is swallowed, and in destroy
        // mode the release is tried again, which does nothing if it already ran.
        try {
            super.onDetachedFromWindow();
        }
        catch (IllegalArgumentException ignored) {
            if (destroyOnDetach.booleanValue()) {
                this.releaseView();
            }
        }
    }

    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus is stored before the callback runs, so visibility checks made inside onFocusGained
        // see the new value.
        this.hasWindowFocus = hasFocus;

        AdLogger.log(null);

        // Only a gain of focus triggers the callback; losing focus just updates the stored value.
        if (this.focusCallbackArmed.booleanValue() && hasFocus && this.focusCallback != null) {
            AdLogger.log(null);
            this.focusCallback.onFocusGained();
        }
    }

    public final boolean pageDown(boolean bottom) {
        return false;
    }

    public final boolean pageUp(boolean top) {
        return false;
    }

    public final void reload() {
    }

    /**
     * Download, chrome and client hooks cannot be replaced from outside; these overrides ignore
     * their arguments.
     */
    public final void setDownloadListener(DownloadListener listener) {
    }

    public final void setWebChromeClient(WebChromeClient client) {
    }

    public final void setWebViewClient(WebViewClient client) {
    }

    public final void stopLoading() {
    }
}
