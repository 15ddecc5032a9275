// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import android.provider.Settings;

import com.telmetia.accesshub.models.ConnectedAccountResponse;
import com.telmetia.accesssdk.enums.AlErrorCode;
import com.telmetia.accesssdk.exceptions.AlSdkException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Single;

/**
 * Enrollment calls of the Telmetia cloud: POST enrollment/connect, enrollment/account and
 * enrollment/device.
 */
public class AlEnrollmentService implements IAlEnrollmentService {

    private AlAuthenticationService authentication() {
        return AlSdkConfiguration.getServiceProvider().locateService(AlAuthenticationService.class);
    }

    /** A stable id of this installation's device. */
    static String deviceId() {
        String id = Settings.Secure.getString(AlSdkConfiguration.getConfig().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "unknown-device" : id;
    }

    @Override
    public Single<ConnectedAccountResponse> connectedAccount(final UUID userId, final AlImmutableEnrollmentRequest request) {
        return Single.fromCallable(() -> {
            Map<String, Object> body = new HashMap<>();
            body.put("integrationId", userId == null ? null : userId.toString());
            body.put("idToken", request.getIdToken());
            body.put("deviceId", deviceId());
            String json = AlHttpClient.post("enrollment/connect", body, authentication().headers(request.getIdToken()));
            ConnectedAccountResponse response = AlHttpClient.fromJson(json, ConnectedAccountResponse.class);
            if (response.getUserId() == null) {
                throw new AlSdkException(AlErrorCode.SDK_ENROLLMENT_ERROR, "Enrollment was not accepted");
            }
            return response;
        });
    }

    @Override
    public Single createAccount() {
        return Single.fromCallable(() -> {
            AlEnrollmentRecord record = enrollment();
            Map<String, Object> body = new HashMap<>();
            body.put("userId", record.getUserId());
            return AlHttpClient.post("enrollment/account", body, authentication().headers(record.getIdToken()));
        });
    }

    @Override
    public Single registerDevice() {
        return Single.fromCallable(() -> {
            AlEnrollmentRecord record = enrollment();
            Map<String, Object> body = new HashMap<>();
            body.put("userId", record.getUserId());
            body.put("deviceId", record.getDeviceId());
            return AlHttpClient.post("enrollment/device", body, authentication().headers(record.getIdToken()));
        });
    }

    /** The stored enrollment; throws when the device is not enrolled. */
    static AlEnrollmentRecord enrollment() {
        IAlStorageService storage = AlSdkConfiguration.getServiceProvider().locateService(IAlStorageService.class);
        if (!storage.contains(AlEnrollmentRecord.STORAGE_KEY)) {
            throw new AlSdkException(AlErrorCode.SDK_ENROLLMENT_ERROR, "Device is not enrolled");
        }
        return storage.retrieve(AlEnrollmentRecord.class, AlEnrollmentRecord.STORAGE_KEY);
    }
}
