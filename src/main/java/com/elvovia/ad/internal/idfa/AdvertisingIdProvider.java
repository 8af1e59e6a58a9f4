/*
 * Fetches the Google Play advertising ID on a worker thread and pairs it with appId in an
 * AdvertisingIdInfo. The caller must set the public context and appId fields before calling
 * fetchInfo.
 */
package com.elvovia.ad.internal.idfa;

import android.content.Context;
import android.os.Looper;

import com.elvovia.ad.internal.AdvertisingIdInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

// Advertisingidfaを提供するクラスです。
// このクラスのメソッドは同期的であり、UIスレッドで
// 呼び出すべきではありません。
public class AdvertisingIdProvider {
    // contextと用いて適切なAdvertisingIdClient.Infoを特定し、それと
    // appIdを組み合わせたAdvertisingIdInfoを返します。
    // このメソッドの呼び出しにはIOがともないます。
    // UIスレッドから呼び出した場合は例外を送出します。
    public AdvertisingIdInfo fetchInfo() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException(
                    "UI Thread cannot run this method");
        }
        // Up to three attempts are made, but only a null Info leads to another try. Any exception
        // ends the loop at once and falls through to the fallback below.
        for (int i = 1; i <= 3; ++i) {
            try {
                AdvertisingIdClient.Info info =
                        AdvertisingIdClient.getAdvertisingIdInfo(context);

                if (info != null) {
                    return new AdvertisingIdInfo(
                            appId,
                            info.getId(),
                            info.isLimitAdTrackingEnabled());
                }
            }
            catch (Exception e) {
                break;
            }
        }
        // Fallback when no Info was obtained: the ID is null and limited ad tracking is reported
        // as enabled.
        return new AdvertisingIdInfo(
                appId,
                null,
                true);
    }

    public String appId;
    public Context context;

}
