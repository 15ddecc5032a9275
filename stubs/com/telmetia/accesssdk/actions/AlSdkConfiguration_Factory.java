// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides an {@link AlSdkConfiguration} (Dagger factory).
 */
public final class AlSdkConfiguration_Factory implements Factory<AlSdkConfiguration> {
    private final Provider<AlMutableSdkConfiguration> workingConfigProvider;
    private final Provider<AlServiceProvider> serviceProviderProvider;
    private final Provider<AlActionProvider> actionProviderProvider;

    public AlSdkConfiguration_Factory(Provider<AlMutableSdkConfiguration> workingConfigProvider,
                                      Provider<AlServiceProvider> serviceProviderProvider,
                                      Provider<AlActionProvider> actionProviderProvider) {
        this.workingConfigProvider = workingConfigProvider;
        this.serviceProviderProvider = serviceProviderProvider;
        this.actionProviderProvider = actionProviderProvider;
    }

    @Override
    public AlSdkConfiguration get() {
        return new AlSdkConfiguration(workingConfigProvider.get(), serviceProviderProvider.get(), actionProviderProvider.get());
    }

    public static AlSdkConfiguration_Factory create(Provider<AlMutableSdkConfiguration> workingConfigProvider,
                                                    Provider<AlServiceProvider> serviceProviderProvider,
                                                    Provider<AlActionProvider> actionProviderProvider) {
        return new AlSdkConfiguration_Factory(workingConfigProvider, serviceProviderProvider, actionProviderProvider);
    }
}
