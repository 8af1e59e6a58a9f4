/*
 * Turns an ad check decision into an acquired ad handle or an error, delivering results by posting
 * an AdSuccessTask or AdErrorTask to handler instead of calling the callback directly. A new ad is
 * checked with adValidator before a handle is taken, a cached ad is looked up by AdId in the
 * request's resources, and a winning-ad list is tried in order until one candidate yields a handle
 * from adTokenProvider. Every public field is assigned from outside and must be set before these
 * methods run; AdSuccessTask later reads the context factory and both caches from here.
 */
package com.elvovia.ad.internal.adselector;

import android.os.Handler;

import com.elvovia.ad.internal.AdCallback;
import com.elvovia.ad.internal.AdEntry;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.AdValidator;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ViewThroughPolicy;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdId;
import com.elvovia.ad.internal.ad_check.ShowInformation;
import com.elvovia.ad.internal.context.AdHandle;
import com.elvovia.ad.internal.context.AdLoadRequest;
import com.elvovia.ad.internal.context.AdRegistry;
import com.elvovia.ad.internal.context.ContextFactory;
import com.elvovia.ad.internal.http.auxcache.AuxCache;
import com.elvovia.ad.internal.http.movcache.MovCache;
import com.elvovia.ad.internal.util.Result;

import java.util.List;

/** {@link AdSelector}のヘルパーメソッドのまとまり */
public class AdSelectorHelper {
    /**
     * Class.toString yields the fully qualified name prefixed by "class ", not the simple name.
     */
    private static final String TAG = AdSelectorHelper.class.toString();

    /**
     * Every task built in this class is posted here, so callbacks run on this handler's looper
     * thread, after the select call has returned.
     */
    public Handler handler;
    /**
     * Read by AdSuccessTask to build the AdContext for an acquired handle.
     */
    public ContextFactory adContextProvider;
    public RandomAdSelector randomSelector;
    public AdValidator adValidator;
    /**
     * Issues AdHandles; acquire may return null, which the selection paths report as an error,
     * while the cached path uses forceAcquire.
     */
    public AdRegistry adTokenProvider;
    /**
     * Both caches are read by AdSuccessTask, which posts a cache task for each new context.
     */
    public AuxCache auxCache;
    public MovCache movCache;

    /** 選択された広告のキャッシュを試みる */
    public static void selectCachedAd(
            AdSelectorHelper helper, AdId selectedId, AdLoadRequest adLoadRequest, AdCallback callback) {
        // Order matters: the ad must be found in the request's resources, then validated for the
        // request's load and audio flags, and only then is a handle taken.
        Ad ad = helper.findCachedAd(selectedId, adLoadRequest);
        if (ad == null) {
            AdError error = new AdError(ErrorCode.AD_CHECK_ERROR_SELECTED_CACHED_AD_NOT_FOUND);
            helper.handler.post(new AdErrorTask(helper, callback, error));
            return;
        }
        // この時点で広告がロードできるかバリデーションを行う。
        if (!helper.adValidator.isCachedAdValid(
                ad, adLoadRequest.request.isLoadRequired, adLoadRequest.request.isAudioEnabled)) {
            AdError error =
                    new AdError(ErrorCode.AD_CHECK_ERROR_SELECTED_CACHED_AD_CANNOT_BE_LOADED);
            helper.handler.post(new AdErrorTask(helper, callback, error));
            return;
        }
        // The cached path takes its handle through forceAcquire rather than acquire, and posts
        // success with whatever it returns.
        AdHandle handle = helper.adTokenProvider.forceAcquire(ad);
        helper.handler.post(new AdSuccessTask(helper, handle, adLoadRequest, callback));
    }

    /** AdCheckServerから取得した新規広告を選択する。 */
    public static void selectNewAd(
            AdSelectorHelper helper, Ad selectedAd, AdLoadRequest adLoadRequest, AdCallback callback) {
        // Validation goes through isLoadable, so it uses ViewThroughPolicy.NEVER and the request's
        // start time as well as the load and audio flags.
        if (!helper.isLoadable(selectedAd, adLoadRequest)) {
            AdError error = new AdError(ErrorCode.AD_CHECK_ERROR_SELECTED_FRESH_AD_CANNOT_BE_LOADED);
            helper.handler.post(new AdErrorTask(helper, callback, error));
            return;
        }
        // A null handle means the registry granted none, reported as FAIL_TO_GET_FRESH_AD_TOKEN.
        AdHandle handle = helper.adTokenProvider.acquire(selectedAd);
        if (handle == null) {
            AdError error = new AdError(ErrorCode.AD_CHECK_ERROR_FAIL_TO_GET_FRESH_AD_TOKEN);
            helper.handler.post(new AdErrorTask(helper, callback, error));
            return;
        }
        helper.handler.post(new AdSuccessTask(helper, handle, adLoadRequest, callback));
    }

    // naive linear search.
    public final Ad findCachedAd(AdId adId, AdLoadRequest adLoadRequest) {
        // Returns the first resource ad whose adId equals the given one, or null when none matches
        // or resources is empty; adId and each entry's ad must be non-null, and cost grows
        // linearly with the resource count.
        for (AdEntry adEntry : (List<AdEntry>) adLoadRequest.resources) {
            Ad ad = adEntry.ad;
            if (adId.equals(ad.adId)) {
                return ad;
            }
        }
        return null;
    }

    /** 直近勝ち広告のリストから、最初にロードできた広告を選択する */
    public void selectWinAdList(List winAdList, AdLoadRequest adLoadRequest, AdCallback callback) {
        // Holds the error of the most recent failed candidate; each pass either sets it, returns
        // or throws, so it stays null only for an empty list, which selects WIN_AD_LIST_EMPTY
        // below.
        AdError retErr = null;
        for (ShowInformation showInformation : (List<ShowInformation>) winAdList) {
            Result selectResult = null;
            // 0: 新規広告, 1: キャッシュ済み広告
            switch (showInformation.type.ordinal()) {
                case 0:
                    // Fresh candidates are validated as in selectNewAd; cached candidates in the
                    // next case are only looked up, with no validation.
                    if (!isLoadable(showInformation.ad, adLoadRequest)) {
                        AdError err =
                                new AdError(ErrorCode.AD_CHECK_ERROR_LAST_FRESH_WIN_AD_NOT_LOADABLE);
                        selectResult = Result.failure(err);
                    } else {
                        selectResult = Result.success(showInformation.ad);
                    }
                    break;
                case 1:
                    Ad ad = findCachedAd(showInformation.adId, adLoadRequest);
                    if (ad == null) {
                        AdError err = new AdError(ErrorCode.AD_CHECK_ERROR_LAST_CACHED_WIN_AD_NOT_FOUND);
                        selectResult = Result.failure(err);
                    } else {
                        selectResult = Result.success(ad);
                    }
                    break;
                default:
                    throw new RuntimeException("Unknown ShowInformationType!");
            }

            if (!selectResult.isSuccess) {
                retErr = selectResult.error;
                continue;
            }

            // Both kinds take a handle through acquire; for example, with a list of an unloadable
            // fresh ad then a found cached ad, the first sets retErr, the second gets a handle,
            // posts AdSuccessTask and returns, and the stored error is dropped.
            AdHandle handle = adTokenProvider.acquire((Ad) selectResult.value);
            if (handle == null) {
                // A null handle is reported with the EXCEED_NUM_MAX_LOAD code for either candidate
                // kind, and the loop moves on.
                retErr =
                        new AdError(ErrorCode.AD_CHECK_ERROR_LAST_CACHED_WIN_AD_EXCEED_NUM_MAX_LOAD);
            } else {
                handler.post(new AdSuccessTask(this, handle, adLoadRequest, callback));
                return;
            }
        }
        // Only the last failure is posted; a two-item list failing with NOT_LOADABLE then
        // NOT_FOUND posts NOT_FOUND.
        if (retErr != null) {
            handler.post(new AdErrorTask(this, callback, retErr));
        } else {
            AdError err = new AdError(ErrorCode.AD_CHECK_ERROR_WIN_AD_LIST_EMPTY);
            handler.post(new AdErrorTask(this, callback, err));
        }
    }

    /** 該当する広告がロードできるかチェックする */
    public final boolean isLoadable(Ad ad, AdLoadRequest adLoadRequest) {
        // Passes the request's load and audio flags, ViewThroughPolicy.NEVER and the request start
        // time to adValidator.isValid and returns its answer unchanged.
        return adValidator.isValid(
                ad,
                adLoadRequest.request.isLoadRequired,
                adLoadRequest.request.isAudioEnabled,
                ViewThroughPolicy.NEVER,
                adLoadRequest.startTime);
    }

    /**
     * Static wrapper so AdSelector posts errors through the same handler and task type as the
     * selection paths.
     */
    public static void postError(AdSelectorHelper helper, AdError error, AdCallback callback) {
        helper.handler.post(new AdErrorTask(helper, callback, error));
    }
}
