// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

/**
 * Asks for the user's rights; ignoreCache fetches them from the cloud even when cached.
 */
public class AlPullRightsRequest {
    private boolean ignoreCache;

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public AlPullRightsRequest setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }
}
