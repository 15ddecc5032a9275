// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlPullRightsRequest;

/**
 * Frozen copy of an AlPullRightsRequest.
 */
public final class AlImmutableRightsPullRequest {
    private final boolean ignoreCache;

    private AlImmutableRightsPullRequest(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    public static AlImmutableRightsPullRequest copyOf(AlPullRightsRequest request) {
        return new AlImmutableRightsPullRequest(request.isIgnoreCache());
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }
}
