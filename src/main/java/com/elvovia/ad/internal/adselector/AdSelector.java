/*
 * Receives the ad check server's answer and routes it by status: a new ad, a cached ad ID or the
 * winning-ad list goes to an AdSelectorHelper selection method, while a refusal, suppression or an
 * error passed to onError becomes an AdError posted through the helper. All three public fields
 * must be set before a result arrives, since every branch reads helper and callback. The callback
 * is reached later through the helper's handler, never within this call.
 */
package com.elvovia.ad.internal.adselector;

import com.elvovia.ad.internal.AdCallback;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ad_check.AdCheckListener;
import com.elvovia.ad.internal.ad_check.AdCheckResult;
import com.elvovia.ad.internal.context.AdLoadRequest;

/** エンドポイントから受け取ったresponseを解釈しactionに応じて行動する */
public class AdSelector implements AdCheckListener {

    public AdLoadRequest adLoadRequest;
    public AdCallback callback;
    public AdSelectorHelper helper;

    @Override
    public void onAdCheckResult(AdCheckResult result) {
        switch (result.status) {
                // 新規選択
            case SHOW_NEW_AD:
                AdSelectorHelper.selectNewAd(helper, result.ad, adLoadRequest, callback);
                break;

            case SHOW_CACHED_AD:
                AdSelectorHelper.selectCachedAd(helper, result.adId, adLoadRequest, callback);
                break;
            case NOT_SHOW:
                AdSelectorHelper.postError(
                        helper,
                        new AdError(ErrorCode.AD_CHECK_ERROR_AD_CHECK_SERVER_RESPONDS_NOT_TO_SHOW_AD),
                        callback);
                break;
            case SUPPRESSED:
                AdSelectorHelper.postError(
                        helper, new AdError(ErrorCode.AD_CHECK_ERROR_SUPPRESSED), callback);
                break;
            case SHOW_ONE_OF_AD:
                // Unlike the other branches this calls an instance method, which reads the
                // helper's own handler, validator and token provider.
                helper.selectWinAdList(result.winAdList, adLoadRequest, callback);
                break;
        }
    }

    @Override
    public void onError(AdError error) {
        AdSelectorHelper.postError(helper, error, callback);
    }
}
