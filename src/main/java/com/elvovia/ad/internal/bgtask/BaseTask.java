/*
 * Base type for queued background jobs: a request type whose code sets queue priority, an optional
 * listener told of success or giving up, and an execute result that drives retries.
 */
package com.elvovia.ad.internal.bgtask;

import com.elvovia.ad.TaskListener;

public abstract class BaseTask {
    public enum RequestType {
        /**
         * Lower codes are polled first; both beacon kinds share code 1 and so have equal priority.
         */
        AdBeaconRequest(1),
        VastBeaconRequest(1),
        AdRequest(2),
        OmidJsLibRequest(3),
        MediaUserAttributeRequest(4),
        ErrorBeaconRequest(5);

        public final int code;

        RequestType(int code) {
            this.code = code;
        }
    }

    public final RequestType type;
    public final TaskListener listener;

    public BaseTask(RequestType type, TaskListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public abstract boolean execute();

    public void onGiveUp() {
        TaskListener listener = this.listener;
        if (listener != null) {
            listener.onGiveUp();
        }
    }
}
