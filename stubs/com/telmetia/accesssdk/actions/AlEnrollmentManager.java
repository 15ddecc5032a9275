// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.listeners.IAlListener;
import com.telmetia.accesssdk.models.AlEnrollDeviceRequest;
import com.telmetia.accesssdk.models.AlEnrollDeviceResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Enrolls this device with the Telmetia cloud. The listener is called on the main thread.
 */
public class AlEnrollmentManager {

    private IAlListener<AlEnrollDeviceResponse> mEnrollDeviceListener;

    public void setEnrollDeviceListener(IAlListener<AlEnrollDeviceResponse> listener) {
        mEnrollDeviceListener = listener;
    }

    /**
     * Connects the user's account (id token) under the integration, then keeps the enrollment in
     * the SDK storage.
     */
    public void enrollDevice(AlEnrollDeviceRequest request) {
        final IAlListener<AlEnrollDeviceResponse> listener = mEnrollDeviceListener;
        final AlImmutableEnrollmentRequest immutableRequest = AlImmutableEnrollmentRequest.copyOf(request);
        IAlEnrollmentService service = AlSdkConfiguration.getServiceProvider().locateService(IAlEnrollmentService.class);
        service.connectedAccount(immutableRequest.getIntegrationId(), immutableRequest)
                .map(account -> {
                    IAlStorageService storage = AlSdkConfiguration.getServiceProvider().locateService(IAlStorageService.class);
                    storage.store(AlEnrollmentRecord.STORAGE_KEY,
                            new AlEnrollmentRecord(account.getUserId(), account.getDeviceId(), immutableRequest.getIdToken()));
                    return new AlEnrollDeviceResponse(account.getUserId(), account.getDeviceId());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (listener != null) listener.onSuccess(response);
                }, error -> {
                    if (listener != null) listener.onError(error);
                });
    }
}
