/*
 * Delivers an error beacon: it logs the attempt, builds the URL from the beacon and POSTs the
 * bytes of the beacon payload. It succeeds only on a completed request with status 200. Its
 * request type has code 5, the largest, so among ready tasks it is polled last.
 */
package com.elvovia.ad.internal.bgtask;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.RequestBuilder;
import com.elvovia.ad.internal.beacon.ErrorBeacon;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.util.Result;

import java.net.HttpURLConnection;

public class ErrorBeaconTask extends BaseTask {
    public final RequestBuilder requestBuilder;
    public final HttpClient httpClient;
    public final ErrorBeacon beacon;
    public final AdErrorHandler logger;

    public ErrorBeaconTask(
            ErrorBeacon beacon,
            RequestBuilder requestBuilder,
            HttpClient httpClient,
            AdErrorHandler logger) {
        super(RequestType.ErrorBeaconRequest, null);
        this.beacon = beacon;
        this.requestBuilder = requestBuilder;
        this.httpClient = httpClient;
        this.logger = logger;
    }

    @Override
    public boolean execute() {
        // This runs on every attempt, so each retry logs it again.
        logger.log("com.elvovia.ad.internal.bgtask.f", "start to send error beacon");
        String url = requestBuilder.buildErrorBeacon(beacon);
        Result<HttpResponse> httpResult = httpClient.request(url, "POST", beacon.payload.toBytes());

        if (!httpResult.success) {
            return false;
        }
        return httpResult.value.statusCode == HttpURLConnection.HTTP_OK;
    }
}
