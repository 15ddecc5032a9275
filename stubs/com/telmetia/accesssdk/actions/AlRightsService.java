// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.models.AlPullPayloadsResponse;
import com.telmetia.accesssdk.models.AlPullRightsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * Rights calls of the Telmetia cloud: POST rights/pull (needs an enrolled device) and
 * payloads/pull (needs the user's access token). Rights are cached in the SDK storage; a request
 * with ignoreCache fetches them again.
 */
public class AlRightsService implements IAlRightsService {

    static final String RIGHTS_STORAGE_KEY = "al_rights";

    private AlAuthenticationService authentication() {
        return AlSdkConfiguration.getServiceProvider().locateService(AlAuthenticationService.class);
    }

    private IAlStorageService storage() {
        return AlSdkConfiguration.getServiceProvider().locateService(IAlStorageService.class);
    }

    @Override
    public Single<AlPullRightsResponse> pullRights(final AlImmutableRightsPullRequest request) {
        return Single.fromCallable(() -> {
            IAlStorageService storage = storage();
            if (!request.isIgnoreCache() && storage.contains(RIGHTS_STORAGE_KEY)) {
                return storage.retrieve(AlPullRightsResponse.class, RIGHTS_STORAGE_KEY);
            }
            AlEnrollmentRecord enrollment = AlEnrollmentService.enrollment();
            Map<String, Object> body = new HashMap<>();
            body.put("userId", enrollment.getUserId());
            body.put("deviceId", enrollment.getDeviceId());
            String json = AlHttpClient.post("rights/pull", body, authentication().headers(enrollment.getIdToken()));
            AlPullRightsResponse response = AlHttpClient.fromJson(json, AlPullRightsResponse.class);
            storage.store(RIGHTS_STORAGE_KEY, response);
            return response;
        });
    }

    @Override
    public Single<AlPullPayloadsResponse> pullPayloads(final AlImmutablePayloadsPullRequest request) {
        return Single.fromCallable(() -> {
            AlEnrollmentRecord enrollment = AlEnrollmentService.enrollment();
            List<String> types = new ArrayList<>();
            for (AlPayloadType type : request.getPayloadTypes()) {
                types.add(type.name());
            }
            Map<String, Object> body = new HashMap<>();
            body.put("rightId", request.getRightId() == null ? null : request.getRightId().toString());
            body.put("payloadTypes", types);
            body.put("deviceId", enrollment.getDeviceId());
            body.put("ignoreCache", request.isIgnoreCache());
            String json = AlHttpClient.post("payloads/pull", body, authentication().headers(request.getAccessToken()));
            return AlHttpClient.fromJson(json, AlPullPayloadsResponse.class);
        });
    }
}
