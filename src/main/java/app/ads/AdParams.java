/*
 * Holds ad request options and turns them into a JSON object. A new instance is enabled and asks
 * for one ad, and toJson writes only the requested count.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class AdParams {
    private Boolean enabled;
    private int requestAdCount;

    final Boolean getEnabled() {
        return this.enabled;
    }

    final JSONObject toJson() throws AdException {
        JSONObject json = new JSONObject();

        try {
            json.put("requestAdCount", requestAdCount);
        }
        catch (JSONException e) {
            // A JSONException from put becomes an AdException carrying RESPONSE, so callers handle
            // a single exception type.
            AdLogger.error("NativeAdParams data to ad view data create.", "parse");
            throw new AdException(AdErrorCode.RESPONSE);
        }

        return json;
    }

    public AdParams() {
        super();

        this.enabled = Boolean.TRUE;
        requestAdCount = 1;
    }

}
