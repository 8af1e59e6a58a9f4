/*
 * Downloads a JavaScript library from a fixed URL with a GET and caches its text in resource
 * storage, using that same URL as the key. A network failure is logged with the error description,
 * and a missing body is reported to the error handler as an empty-response error. A non-200 status
 * fails silently. Each of these returns false so the worker may retry.
 */
package com.elvovia.ad.internal.bgtask;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.storage.ResourceStorage;
import com.elvovia.ad.internal.util.Result;

import java.net.HttpURLConnection;

public class OmidJsLibTask extends BaseTask {
    public final HttpClient httpClient;
    public final String url;
    public final ResourceStorage storage;
    public final AdErrorHandler logger;

    public OmidJsLibTask(
            final String url,
            final HttpClient httpClient,
            final ResourceStorage storage,
            final AdErrorHandler logger) {
        super(RequestType.OmidJsLibRequest, null);
        this.url = url;
        this.httpClient = httpClient;
        this.storage = storage;
        this.logger = logger;
    }

    @Override
    public boolean execute() {
        final Result<HttpResponse> httpResult = httpClient.get(url);
        if (!httpResult.success) {
            logger.log("com.elvovia.ad.internal.bgtask.g",
                    "omid js lib download failed with error " + httpResult.error.describe());
            return false;
        }
        // Unlike the other two failure paths, a non-200 answer is neither logged nor reported.
        if (httpResult.value.statusCode != HttpURLConnection.HTTP_OK) {
            return false;
        }
        String scriptContent = httpResult.value.body();
        if (scriptContent == null) {
            logger.onError(new AdError(ErrorCode.OMID_JS_LIB_EMPTY_RESPONSE));
            return false;
        }
        // Saved only after a 200 response with a non-null body.
        storage.saveValue(url, scriptContent);
        return true;
    }
}
