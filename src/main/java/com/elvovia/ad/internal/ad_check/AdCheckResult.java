/*
 * Immutable reply from the ad check server: a status plus whichever payload that status uses, a
 * new Ad, a cached AdId, or a raw list of recent winning ads.
 */
package com.elvovia.ad.internal.ad_check;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdId;

import java.util.List;

/** AdCheckサーバーの応答 */
public class AdCheckResult {
    public final AdCheckStatus status;
    /** 選ばれた新しい広告 (status == AdCheckStatus.SHOW_NEW_AD のときのみ) */
    public final Ad ad;
    /** 選ばれた既存の広告のID (status == AdCheckStatus.SHOW_CACHED_AD のときのみ) */
    public final AdId adId;
    /** 直近勝ち広告のリスト */
    public final List winAdList; // <ShowInformation>

    public AdCheckResult(AdCheckStatus status, Ad ad, AdId adId, List winAdList) {
        this.status = status;
        this.ad = ad;
        this.adId = adId;
        this.winAdList = winAdList;
    }
}
