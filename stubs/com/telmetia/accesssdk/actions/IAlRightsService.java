// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlPullPayloadsResponse;
import com.telmetia.accesssdk.models.AlPullRightsResponse;

import io.reactivex.Single;

/**
 * Fetches the user's rights and the payloads of a right from the Telmetia cloud.
 */
public interface IAlRightsService {
    Single<AlPullRightsResponse> pullRights(AlImmutableRightsPullRequest request);

    Single<AlPullPayloadsResponse> pullPayloads(AlImmutablePayloadsPullRequest request);
}
