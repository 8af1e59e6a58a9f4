/*
 * Picks one ad from the request's resources at random, weighted by each entry's weight, and
 * returns a Result holding an AdHandle or an error. The whole request may first be suppressed by
 * suppressionRate, then entries are filtered through adValidator, then a weighted entry is drawn
 * and removed from the pool repeatedly until adTokenProvider grants a handle. When the pool runs
 * out, the error comes from cachedAdStore, or NO_CACHED_AD if it holds none.
 */
package com.elvovia.ad.internal.adselector;

import com.elvovia.ad.internal.AdEntry;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.AdValidator;
import com.elvovia.ad.internal.CachedAdStore;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.context.AdHandle;
import com.elvovia.ad.internal.context.AdLoadRequest;
import com.elvovia.ad.internal.context.AdRegistry;
import com.elvovia.ad.internal.context.AdRequest;
import com.elvovia.ad.internal.util.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 広告をランダムに選択する */
public class RandomAdSelector {

    public AdValidator adValidator;
    public AdRegistry adTokenProvider;
    public Random random;
    public CachedAdStore cachedAdStore;

    /**
     * 与えられた広告群から重みに従ってランダムな広告を選択する。
     *
     * @return 成功した場合は広告を指すAdHandle、失敗した場合はエラー。
     */
    public Result select(AdLoadRequest adLoadRequest) {
        AdRequest request = adLoadRequest.request;
        boolean isResourceRequired = request.isLoadRequired;
        // nextDouble lies in [0, 1), so a rate of 0 never suppresses and 1 always does; a rate of
        // 0.25 suppresses about a quarter of calls.
        if (random.nextDouble() < adLoadRequest.slotConfig.suppressionRate) {
            return Result.failure(ErrorCode.SUPPRESSED);
        }
        // ロードできる広告の候補リスト
        List selectable = new ArrayList();
        for (AdEntry adEntry : (List<AdEntry>) adLoadRequest.resources) {
            if (adValidator.isSelectable(
                    adEntry, isResourceRequired, request.isAudioEnabled, adLoadRequest.startTime)) {
                selectable.add(adEntry);
            }
        }

        // Repeat while there is something in the selectable list
        while (!selectable.isEmpty()) {
            // Calculate the upper-bound for each ad in the selectable list
            double[] ubs = new double[selectable.size()];
            int i = 0;
            double ubUntil = 0;
            for (Object element : selectable) {
                AdEntry e = (AdEntry) element;
                ubs[i] = ubUntil;
                ubUntil += e.weight;
                i += 1;
            }

            // Select an ad from the selectable ad list
            double target = random.nextDouble() * ubUntil;
            int ix;
            for (ix = 0; ix < i - 1; ++ix) {
                if (ubs[ix] <= target && target < ubs[ix + 1]) {
                    break;
                }
            }

            // Acquire a handle for the selected ad.
            AdEntry selectedEntry = (AdEntry) selectable.remove(ix);
            AdHandle selected = adTokenProvider.acquire(selectedEntry.ad);
            if (selected != null) {
                return Result.success(selected);
            }
        }
        // no ad to load.
        AdError e = cachedAdStore.getError();
        if (e == null) {
            e = new AdError(ErrorCode.NO_CACHED_AD);
        }
        return Result.failure(e);
    }
}
