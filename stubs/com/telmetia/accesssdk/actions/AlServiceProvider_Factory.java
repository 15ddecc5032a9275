// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the {@link AlServiceProvider} over the service providers (Dagger factory).
 */
public final class AlServiceProvider_Factory implements Factory<AlServiceProvider> {
    private final Provider<? extends IAlEnrollmentService> enrollmentServiceProvider;
    private final Provider<? extends IAlRightsService> rightsServiceProvider;
    private final Provider<? extends IAlStorageService> storageServiceProvider;
    private final Provider<AlDeviceSearchService> deviceSearchServiceProvider;
    private final Provider<AlAuthenticationService> authenticationServiceProvider;

    public AlServiceProvider_Factory(Provider<? extends IAlEnrollmentService> enrollmentServiceProvider,
                                     Provider<? extends IAlRightsService> rightsServiceProvider,
                                     Provider<? extends IAlStorageService> storageServiceProvider,
                                     Provider<AlDeviceSearchService> deviceSearchServiceProvider,
                                     Provider<AlAuthenticationService> authenticationServiceProvider) {
        this.enrollmentServiceProvider = enrollmentServiceProvider;
        this.rightsServiceProvider = rightsServiceProvider;
        this.storageServiceProvider = storageServiceProvider;
        this.deviceSearchServiceProvider = deviceSearchServiceProvider;
        this.authenticationServiceProvider = authenticationServiceProvider;
    }

    @Override
    public AlServiceProvider get() {
        return new AlServiceProvider(enrollmentServiceProvider, rightsServiceProvider, storageServiceProvider,
                deviceSearchServiceProvider, authenticationServiceProvider);
    }

    public static AlServiceProvider_Factory create(Provider<? extends IAlEnrollmentService> enrollmentServiceProvider,
                                                   Provider<? extends IAlRightsService> rightsServiceProvider,
                                                   Provider<? extends IAlStorageService> storageServiceProvider,
                                                   Provider<AlDeviceSearchService> deviceSearchServiceProvider,
                                                   Provider<AlAuthenticationService> authenticationServiceProvider) {
        return new AlServiceProvider_Factory(enrollmentServiceProvider, rightsServiceProvider, storageServiceProvider,
                deviceSearchServiceProvider, authenticationServiceProvider);
    }
}
