/*
 * Sends a media user attribute set with a GET built by the request builder. Only when the server
 * answers 200 is that set written to resource storage, so storage holds only sets the server
 * accepted.
 */
package com.elvovia.ad.internal.bgtask;

import com.elvovia.ad.internal.RequestBuilder;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.http.HttpResponse;
import com.elvovia.ad.internal.media_user_attribute.MediaUserAttributeSet;
import com.elvovia.ad.internal.storage.ResourceStorage;
import com.elvovia.ad.internal.util.Result;

import java.net.HttpURLConnection;

public class MediaUserAttributeTask extends BaseTask {

    /**
     * The constructor sets no fields; attribute, requestBuilder, httpClient and storage must all
     * be assigned before execute, which dereferences each of them.
     */
    protected MediaUserAttributeTask() {
        super(RequestType.MediaUserAttributeRequest, null);
    }

    public MediaUserAttributeSet attribute;
    public RequestBuilder requestBuilder;
    public HttpClient httpClient;
    public ResourceStorage storage;

    @Override
    public boolean execute() {
        final String url = this.requestBuilder.buildMediaUserAttribute(this.attribute);
        final Result<HttpResponse> httpResult = this.httpClient.get(url);
        if (!httpResult.success) {
            return false;
        }
        if (httpResult.value.statusCode != HttpURLConnection.HTTP_OK) {
            return false;
        }

        storage.saveMediaUserAttribute(attribute);
        return true;
    }

}
