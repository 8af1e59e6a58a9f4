/*
 * Holds the OM objects of one ad session together with the ad's OM config and forwards session
 * actions to OmidSdk. Failures are reported to errorHandler instead of thrown. reportError hands
 * an error back to the listener, which must be an OmidManager, so it also fires the config's
 * verificationNotExecuted tracking.
 */
package com.elvovia.ad.internal.omid;

import android.view.View;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ad.custom_layout.ObstructionType;
import com.elvovia.ad.internal.ad.third_party.OmAdConfig;
import com.elvovia.ad.internal.util.Result;

public class OmidVerificationSession {

    public interface OmidEventListener {
    }

    public final Object partner;
    public final Object adSessionHandle;
    public final Object mediaEvents;
    public final OmAdConfig verificationParams;
    public final AdErrorHandler errorHandler;
    public final OmidEventListener listener;

    public OmidVerificationSession(Object partner, Object adSessionHandle, Object mediaEvents,
                            OmAdConfig verificationParams, AdErrorHandler errorHandler,
                            OmidEventListener listener) {
        this.partner = partner;
        this.adSessionHandle = adSessionHandle;
        this.mediaEvents = mediaEvents;
        this.verificationParams = verificationParams;
        this.errorHandler = errorHandler;
        this.listener = listener;
    }

    public final void startSession() {
        // Starts the session on adSessionHandle. A failed Result is only reported, and the session
        // object stays as it is.
        Result startResult = OmidSdk.invoke(OmidSdk.startSessionMethod, void.class, this.adSessionHandle);
        if (!startResult.success) {
            this.errorHandler.onError(startResult.error);
        }
    }

    public void addFriendlyObstruction(View view, ObstructionType type) {
        Object obstructionReason;

        // The mapping depends on ObstructionType ordinals: 0 media controls, 1 closed caption, 2
        // close ad, 3 other. Any other ordinal is reported, and nothing is registered.
        switch(type.ordinal()) {
            case 0:
                obstructionReason = OmidSdk.mediaControlsPurpose;
                break;
            case 1:
                obstructionReason = OmidSdk.closedCaptionPurpose;
                break;
            case 2:
                obstructionReason = OmidSdk.closeAdPurpose;
                break;
            case 3:
                obstructionReason = OmidSdk.otherPurpose;
                break;
            default:
                this.errorHandler.onError(new AdError(ErrorCode.ENUM_UNKNOWN_FRIENDLY_OBSTRUCTION_TYPE));
                return; // early return
        }
        // The view is registered against the stored partner object, with the last argument passed
        // as null.
        Result addResult = OmidSdk.addFriendlyObstruction(this.partner, view, obstructionReason, null);
        if (!addResult.success) {
            this.errorHandler.onError(addResult.error);
        }
    }

    /**
     * The error is reported with reason code 3, and the verificationNotExecuted URLs in
     * verificationParams are fired.
     */
    public final void reportError(AdError e) {
        ((OmidManager) listener).sendError(e, verificationParams);
    }

}
