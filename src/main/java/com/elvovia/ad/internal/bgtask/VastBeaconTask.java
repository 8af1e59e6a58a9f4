/*
 * Fires a tracking GET to a ready-made URL without any request building, counting only a completed
 * request with status 200 as success; its request type shares priority code 1 with ad beacons.
 */
package com.elvovia.ad.internal.bgtask;

import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.util.Result;

import java.net.HttpURLConnection;

public class VastBeaconTask extends BaseTask {
    public final HttpClient httpClient;
    public final String url;

    public VastBeaconTask(String url, HttpClient httpClient) {
        super(RequestType.VastBeaconRequest, null);
        this.url = url;
        this.httpClient = httpClient;
    }

    @Override
    public boolean execute() {
        Result<HttpResponse> httpResult = httpClient.get(url);
        if (!httpResult.success) {
            return false;
        }
        return httpResult.value.statusCode == HttpURLConnection.HTTP_OK;
    }
}
