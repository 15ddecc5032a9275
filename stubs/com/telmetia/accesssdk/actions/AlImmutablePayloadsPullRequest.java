// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.models.AlPayloadsRequest;
import com.telmetia.accesssdk.models.AlPullPayloadsRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Frozen copy of an AlPullPayloadsRequest.
 */
public final class AlImmutablePayloadsPullRequest {
    private final String accessToken;
    private final boolean ignoreCache;
    private final UUID rightId;
    private final List<AlPayloadType> payloadTypes;

    private AlImmutablePayloadsPullRequest(String accessToken, boolean ignoreCache, UUID rightId, List<AlPayloadType> payloadTypes) {
        this.accessToken = accessToken;
        this.ignoreCache = ignoreCache;
        this.rightId = rightId;
        this.payloadTypes = Collections.unmodifiableList(payloadTypes);
    }

    public static AlImmutablePayloadsPullRequest copyOf(AlPullPayloadsRequest request) {
        List<AlPayloadType> types = new ArrayList<>();
        for (AlPayloadsRequest payloadsRequest : request.getPayloadRequests()) {
            if (payloadsRequest != null && payloadsRequest.getPayloadType() != null) {
                types.add(payloadsRequest.getPayloadType());
            }
        }
        return new AlImmutablePayloadsPullRequest(request.getAccessToken(), request.isIgnoreCache(), request.getRightId(), types);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public UUID getRightId() {
        return rightId;
    }

    public List<AlPayloadType> getPayloadTypes() {
        return payloadTypes;
    }
}
