/*
 * Relays ad-view callbacks from the items of one spot to that spot's listener by posting small
 * tasks to the spot's handler, so listener code runs on the handler's thread. Callbacks that end a
 * load (loaded, not found, failed) first clear the spot's loading flag. Each method posts only
 * when the listener is non-null at call time.
 */
package app.ads;

import java.util.Iterator;

final class SpotCallbackBridge extends AdViewListener {
    final AbstractSpotAd owner;

    SpotCallbackBridge(AbstractSpotAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoaded() {
        owner.loading.set(false);
        if (owner.listener != null) {
            owner.handler.post(new LoadedNotifyTask(this));
        }
    }

    @Override
    public final void onNotFound() {
        owner.loading.set(false);
        if (owner.listener != null) {
            owner.handler.post(new FailedNotifyTask(this));
        }
    }

    @Override
    public final void onStarted() {
        if (owner.listener != null) {
            owner.handler.post(new ListenerCallbackTask(this));
        }
    }

    @Override
    public final void onClicked() {
        if (owner.listener != null) {
            owner.handler.post(new ClickNotifyTask(this));
        }
    }

    @Override
    public final void onClosed() {
        if (owner.listener != null) {
            owner.handler.post(new CloseNotifyTask(this));
        }
    }

    /**
     * An AUTHORITY error moves the spot to ERROR, which also stamps its error date. In test mode
     * the raw error is posted unless the spot is in START or PAUSE. For the no-ad check, items in
     * ERROR and EXPIRED still give the notice, an empty list gives it too, and a single LODING
     * item suppresses it.
     */
    @Override
    public final void onFailed(final AdErrorCode errorCode) {
        owner.loading.set(false);
        if (errorCode == AdErrorCode.AUTHORITY) {
            owner.setState(SpotAdState.ERROR);
        }

        if (SpotConfig.isTestMode() && owner.state != SpotAdState.START && owner.state != SpotAdState.PAUSE) {
            owner.handler.post(new ErrorNotifyTask(this, errorCode));
        }

        // Report "no ad" only when no item is displayable or still loading
        boolean noAd = true;
        Iterator iterator = owner.adItems.iterator();

        while(iterator.hasNext()) {
            AdViewBase item = (AdViewBase)iterator.next();
            if (item.getLoadState() == AdLoadState.DISPLAYABLE || item.getLoadState() == AdLoadState.LODING) {
                noAd = false;
            }
        }

        if (noAd) {
            if (owner.listener != null) {
                owner.handler.post(new NoAdNotifyTask(this, errorCode));
            }
        }

    }
}
