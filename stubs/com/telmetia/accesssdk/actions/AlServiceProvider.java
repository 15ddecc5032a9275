// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import javax.inject.Provider;

/**
 * Finds the SDK's services by type.
 */
public class AlServiceProvider {
    private final Provider<? extends IAlEnrollmentService> mEnrollmentService;
    private final Provider<? extends IAlRightsService> mRightsService;
    private final Provider<? extends IAlStorageService> mStorageService;
    private final Provider<AlDeviceSearchService> mDeviceSearchService;
    private final Provider<AlAuthenticationService> mAuthenticationService;

    public AlServiceProvider(Provider<? extends IAlEnrollmentService> enrollmentService,
                             Provider<? extends IAlRightsService> rightsService,
                             Provider<? extends IAlStorageService> storageService,
                             Provider<AlDeviceSearchService> deviceSearchService,
                             Provider<AlAuthenticationService> authenticationService) {
        mEnrollmentService = enrollmentService;
        mRightsService = rightsService;
        mStorageService = storageService;
        mDeviceSearchService = deviceSearchService;
        mAuthenticationService = authenticationService;
    }

    /**
     * The service of the given type, or null for a type the SDK does not have.
     */
    public <T> T locateService(Class<T> type) {
        Object service = null;
        if (type == IAlEnrollmentService.class) {
            service = mEnrollmentService.get();
        } else if (type == IAlRightsService.class) {
            service = mRightsService.get();
        } else if (type == IAlStorageService.class) {
            service = mStorageService.get();
        } else if (type == AlDeviceSearchService.class) {
            service = mDeviceSearchService.get();
        } else if (type == AlAuthenticationService.class) {
            service = mAuthenticationService.get();
        }
        return service == null ? null : type.cast(service);
    }
}
