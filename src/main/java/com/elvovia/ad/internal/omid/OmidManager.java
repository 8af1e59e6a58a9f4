/*
 * Tracks OM SDK state from media config updates and builds a verification session for each
 * eligible ad. onMediaConfigChanged posts applyMediaConfig to the handler, which stores
 * omsdkFeature, schedules the JS library download when its URL is new and not yet stored, and, if
 * enabled and INACTIVE, activates the SDK and creates the partner. That step leaves state at
 * ACTIVE or ERROR under lock. createSession reads that state and the stored library, then chains
 * OmidSdk.invoke calls that each return a Result. Any failure goes through
 * sendVerificationNotExecuted, which reports the error and fires the ad's verificationNotExecuted
 * tracking URLs, and createSession then returns null.
 */
package com.elvovia.ad.internal.omid;

import android.content.Context;
import android.os.Handler;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.CreativeType;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.BackgroundTaskContext;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.third_party.OmAdConfig;
import com.elvovia.ad.internal.ad.third_party.OmAdVerification;
import com.elvovia.ad.internal.ad.third_party.OmEventType;
import com.elvovia.ad.internal.ad.third_party.OmTracking;
import com.elvovia.ad.internal.bgtask.OmidJsLibTask;
import com.elvovia.ad.internal.bgtask.TaskScheduler;
import com.elvovia.ad.internal.cache.MediaConfigListener;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.media_config.OmsdkFeature;
import com.elvovia.ad.internal.storage.ResourceStorage;
import com.elvovia.ad.internal.util.Result;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// this class manages the lifecycle of OM SDK and verification sessions.
public class OmidManager implements MediaConfigListener, OmidVerificationSession.OmidEventListener {
    public Context context;
    public Object omidPartner;
    public Handler handler;
    public AdErrorHandler errorHandler;
    public BackgroundTaskContext bgTaskContext;

    public ResourceStorage storage;

    /**
     * getState and applyMediaConfig synchronize on this, and state is read and written only inside
     * those blocks.
     */
    public Object lock;

    public OmidState state;

    // internal state snapshot of a media config.
    public OmsdkFeature omsdkFeature;


    public enum VerificationErrorType {

        /**
         * The code is written into the [REASON] placeholder of tracking URLs, for example
         * VERIFICATION_NOT_SUPPORTED becomes "2".
         */
        VERIFICATION_RESOURCE_REJECTED(1),
        VERIFICATION_NOT_SUPPORTED(2),
        ERROR_DURING_RESOURCE_LOAD(3);

        public final int code;

        VerificationErrorType(int code) {
            this.code = code;
        }
    }

    // here we guarantee a single thread access to omidpartner, omsdkFeature
    @Override
    public void onMediaConfigChanged(final MediaConfig config) {
        // Posting to the handler confines writes of omsdkFeature and omidPartner to the handler
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // apply and save the valid media config if it has omsdk configuration.
                applyMediaConfig(config);
            }
        });
    }

    /**
     * An ad without OM config, or OM disabled by the current config, returns null silently. Every
     * later failure first sends verificationNotExecuted tracking, then returns null.
     */
    public OmidVerificationSession createSession(Ad ad) {
        if (null == ad.thirdPartyAdFeature) {
            return null;
        }

        if (ad.thirdPartyAdFeature.omAdConfig == null) {
            return null;
        }

        OmAdConfig config = ad.thirdPartyAdFeature.omAdConfig;

        if (null == omsdkFeature || !omsdkFeature.enableOmsdk) {
            return null;
        }

        if (!OmidSdk.sdkAvailable) {
            sendVerificationNotExecuted(VerificationErrorType.VERIFICATION_NOT_SUPPORTED, config,
                    new AdError(ErrorCode.OMSDK_NOT_AVAILABLE));
            return null;
        }

        // if sdk not working, return null.
        if (getState() != OmidState.ACTIVE) {
            // Covers INACTIVE as well as ERROR, so sessions fail until applyMediaConfig has
            // activated the SDK successfully.
            sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                    new AdError(ErrorCode.OMSDK_NOT_ACTIVE));
            return null;
        }

        // The library text is looked up by its URL. Until the download scheduled by
        // applyMediaConfig has stored it, every session fails here.
        String partnerJs = this.storage.getSavedValue(omsdkFeature.omidJsLibUrl);
        if (null == partnerJs) {
            sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                    new AdError(ErrorCode.OMSDK_JS_LIB_NOT_LOADED));
            return null;
        }

        if (null == omidPartner) {
            sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                    new AdError(ErrorCode.OMSDK_PARTNER_NOT_CREATED));
            return null;
        }

        List<Object> verificationScriptResources = new ArrayList<>();
        // One bad URL or failed resource aborts the whole session, not just that verification.
        for (OmAdVerification verification : (List<OmAdVerification>) config.verifications) {
            URL url;
            try {
                url = new URL(verification.javaScriptResourceUrl);
            } catch (MalformedURLException e) {
                sendVerificationNotExecuted(VerificationErrorType.VERIFICATION_RESOURCE_REJECTED, config,
                        new AdError(ErrorCode.OMSDK_INVALID_VERIFICATION_URL, e));
                return null;
            }

            Result resourceResult;
            // The parameterized resource is used only when both vendorKey and verificationParam
            // are present. Otherwise only the URL is passed.
            if (null == verification.vendorKey || null == verification.verificationParam) {
                resourceResult = OmidSdk.invoke(OmidSdk.createVerificationResourceMethod, OmidSdk.verificationScriptResourceClass, null,
                        url);
            } else {
                resourceResult = OmidSdk.invoke(OmidSdk.createVerificationResourceWithParamsMethod, OmidSdk.verificationScriptResourceClass, null,
                        verification.vendorKey, url, verification.verificationParam);
            }
            if (!resourceResult.success) {
                sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                        resourceResult.error);
                return null;
            }
            verificationScriptResources.add(resourceResult.value);
        }

        // The context combines the partner, library text, collected resources and contentUrl, with
        // the last argument passed as null.
        Result contextResult = OmidSdk.invoke(OmidSdk.createAdSessionContextMethod, OmidSdk.adSessionContextClass, null,
                this.omidPartner, partnerJs, verificationScriptResources, config.contentUrl,
                null);
        if (!contextResult.success) {
            sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                    contextResult.error);
            return null;
        }
        Object omidContext = contextResult.value;

        // create adSession
        Object impressionType;
        // Any other impression type is unsupported.
        switch (config.impressionType) {
            case onePixel:
                impressionType = OmidSdk.impressionTypeOnePixel;
                break;
            case viewable:
                impressionType = OmidSdk.impressionTypeViewable;
                break;
            case other:
                impressionType = OmidSdk.impressionTypeOther;
                break;
            default:
                sendVerificationNotExecuted(VerificationErrorType.VERIFICATION_NOT_SUPPORTED, config,
                        new AdError(ErrorCode.OMSDK_UNSUPPORTED_IMPRESSION_TYPE));
                return null;
        }

        Result sessionConfigResult;
        // The mapping depends on CreativeType ordinals: 2 uses creativeTypeVast with nativeOwner
        // and nonNativeOwner, and 1 uses creativeTypeMovie with nativeOwner twice. Reordering the
        // enum changes which ads get which configuration.
        switch (ad.creativeType.ordinal()) {
            case 2:
                sessionConfigResult = OmidSdk.createSessionConfiguration(OmidSdk.creativeTypeVast, impressionType, OmidSdk.nativeOwner, OmidSdk.nonNativeOwner, false);
                break;
            case 1:
                sessionConfigResult = OmidSdk.createSessionConfiguration(OmidSdk.creativeTypeMovie, impressionType, OmidSdk.nativeOwner, OmidSdk.nativeOwner, false);
                break;
            default:
                sendVerificationNotExecuted(VerificationErrorType.VERIFICATION_NOT_SUPPORTED, config,
                        new AdError(ErrorCode.OMSDK_UNSUPPORTED_CREATIVE_TYPE));
                return null;
        }
        if (!sessionConfigResult.success) {
            sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                    sessionConfigResult.error);
            return null;
        }
        Object adSession;
        {
            Result result = OmidSdk.invoke(OmidSdk.createAdSessionMethod, OmidSdk.adSessionClass, null, sessionConfigResult.value,
                    omidContext);
            if (!result.success) {
                sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                        result.error);
                return null;
            }
            adSession = result.value;
        }
        Object mediaEvents;
        {
            Result result = OmidSdk.invoke(OmidSdk.createMediaEventsMethod, OmidSdk.mediaEventsClass, null, adSession);
            if (!result.success) {
                sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                        result.error);
                return null;
            }
            mediaEvents = result.value;
        }
        Object videoEvents = null;
        // Only MOVIE ads get video events. For other types null is passed on.
        if (ad.creativeType == CreativeType.MOVIE) {
            Result result = OmidSdk.invoke(OmidSdk.createVideoEventsMethod, OmidSdk.videoEventsClass, null, adSession);
            if (!result.success) {
                sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD, config,
                        result.error);
                return null;
            }
            videoEvents = result.value;
        }

        // The manager is passed as listener, so a session's reportError comes back to sendError
        // with this ad's config.
        return new OmidVerificationSession(adSession, mediaEvents, videoEvents, config, this.errorHandler,
                this);
    }

    public
    String getVersion() {
        // Returns null when the call fails, not an exception.
        Result result = OmidSdk.invoke(OmidSdk.getVersionMethod, String.class, null);
        if (result.success) {
            return (String) result.value;
        }
        return null;
    }

    /**
     * Every externally reported error uses reason code 3, ERROR_DURING_RESOURCE_LOAD.
     */
    public void sendError(AdError error, OmAdConfig config) {
        this.sendVerificationNotExecuted(VerificationErrorType.ERROR_DURING_RESOURCE_LOAD,
                config, error);
    }

    public final void sendVerificationNotExecuted(VerificationErrorType type, OmAdConfig config, AdError e) {
        // The error goes to errorHandler once, then each verification's verificationNotExecuted
        // trackings are sent.
        this.errorHandler.onError(e);
        for (OmAdVerification verification : (List<OmAdVerification>) config.verifications) {
            for (OmTracking tracking : (List<OmTracking>) verification.events) {
                if (tracking.eventType == OmEventType.verificationNotExecuted) {
                    // String.replace substitutes every occurrence. Example: "...?r=[REASON]" with
                    // ERROR_DURING_RESOURCE_LOAD becomes "...?r=3".
                    String url = tracking.trackingUrl.replace("[REASON]", Integer.toString(type.code));
                    // send as a viewability event
                    bgTaskContext.sendTracking(url);
                }
            }
        }
    }

    // methods that can be called from any thread.
    public OmidState getState() {
        synchronized (lock) {
            return state;
        }
    }

    // methods that should be called on handler thread

    public final void applyMediaConfig(final MediaConfig config) {
        // A config without an OM section leaves the previous omsdkFeature, partner and state
        // untouched.
        if (config.thirdPartyMediaFeature == null
                || config.thirdPartyMediaFeature.omsdkFeature == null) {
            return;
        }

        OmsdkFeature oldOmsdkFeature = this.omsdkFeature;
        this.omsdkFeature = config.thirdPartyMediaFeature.omsdkFeature;
        // A download is scheduled only when the URL is new or changed and nothing is stored under
        // it yet. An old feature's omidJsLibUrl must not be null here.
        if (oldOmsdkFeature == null || !oldOmsdkFeature.omidJsLibUrl.equals(this.omsdkFeature.omidJsLibUrl)) {
            // download omid resource (to initialize JS)
            if (this.storage.getSavedValue(this.omsdkFeature.omidJsLibUrl) == null) {
                BackgroundTaskContext taskContext = this.bgTaskContext;
                String url = this.omsdkFeature.omidJsLibUrl;
                TaskScheduler scheduler = taskContext.taskScheduler;
                OmidJsLibTask task = new OmidJsLibTask(url, taskContext.storage, taskContext.httpClient,
                        taskContext.errorReporter);
                // Enqueueing alone does not run the task, and scheduleNext starts the queue.
                scheduler.taskQueue.enqueue(task);
                scheduler.scheduleNext();
            }
        }

        // Disabling only skips activation, and an already ACTIVE state and partner stay as they
        // are.
        if (!omsdkFeature.enableOmsdk) {
            return;
        }

        // Only INACTIVE proceeds, so after ACTIVE or ERROR, later configs never retry activation.
        synchronized (lock) {
            if (this.state != OmidState.INACTIVE) {
                return;
            }
        }

        Result initResult = OmidSdk.invoke(OmidSdk.activateMethod, void.class, null,
                this.context);
        if (!initResult.success) {
            synchronized (lock) {
                this.state = OmidState.ERROR;
            }
            errorHandler.onError(initResult.error);
            return;
        }

        // Partner name and version are fixed strings. On failure state becomes ERROR, and
        // omidPartner keeps its prior value.
        Result obtainResult = OmidSdk.invoke(OmidSdk.createPartnerMethod, OmidSdk.partnerClass, null,
                "Examplepartner1", "2.3.20201013");
        if (!obtainResult.success) {
            synchronized (lock) {
                this.state = OmidState.ERROR;
            }
            errorHandler.onError(obtainResult.error);
            return;
        }

        // The partner is stored before ACTIVE is published under the lock, so a caller that sees
        // ACTIVE through getState also sees it.
        this.omidPartner = obtainResult.value;
        synchronized (lock) {
            this.state = OmidState.ACTIVE;
        }

    }

}
