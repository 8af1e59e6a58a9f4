/*
 * Sends one ad beacon as a background task. The request builder turns the beacon into a URL and
 * the HTTP client issues a GET. execute reports success only for a completed request answered with
 * status 200, and any other outcome leaves the retry decision to the worker.
 */
package com.elvovia.ad.internal.bgtask;

import com.elvovia.ad.internal.RequestBuilder;
import com.elvovia.ad.internal.beacon.AdBeacon;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.util.Result;

import java.net.HttpURLConnection;

public class AdBeaconTask extends BaseTask {
    public final RequestBuilder requestBuilder;
    public final HttpClient httpClient;
    public final AdBeacon beacon;

    public AdBeaconTask(
            final AdBeacon beacon,
            final RequestBuilder requestBuilder,
            final HttpClient httpClient) {
        // No listener is passed, so giving up on this task notifies nobody.
        super(RequestType.AdBeaconRequest, null);
        this.beacon = beacon;
        this.requestBuilder = requestBuilder;
        this.httpClient = httpClient;
    }

    @Override
    public boolean execute() {
        final String url = this.requestBuilder.buildAdBeacon(this.beacon);
        final Result<HttpResponse> httpResult = this.httpClient.get(url);
        if (!httpResult.success) {
            return false;
        }
        return httpResult.value.statusCode == HttpURLConnection.HTTP_OK;
    }
}
