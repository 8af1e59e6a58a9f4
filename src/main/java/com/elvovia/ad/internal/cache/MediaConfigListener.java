/*
 * Called by `CacheStateHolder.update` with the new, non-null media config.
 */
package com.elvovia.ad.internal.cache;

import com.elvovia.ad.internal.media_config.MediaConfig;

public interface MediaConfigListener {
    void onMediaConfigChanged(MediaConfig mediaConfig);
}
