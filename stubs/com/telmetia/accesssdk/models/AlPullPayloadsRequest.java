// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Asks for the payloads of a right, authorised by the user's access token.
 */
public class AlPullPayloadsRequest {
    private String accessToken;
    private boolean ignoreCache;
    private UUID rightId;
    private final List<AlPayloadsRequest> payloadRequests = new ArrayList<>();

    public String getAccessToken() {
        return accessToken;
    }

    public AlPullPayloadsRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public AlPullPayloadsRequest setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public UUID getRightId() {
        return rightId;
    }

    public AlPullPayloadsRequest setRightId(UUID rightId) {
        this.rightId = rightId;
        return this;
    }

    public List<AlPayloadsRequest> getPayloadRequests() {
        return payloadRequests;
    }

    public AlPullPayloadsRequest addPayloadRequests(AlPayloadsRequest... requests) {
        for (AlPayloadsRequest request : requests) {
            payloadRequests.add(request);
        }
        return this;
    }
}
