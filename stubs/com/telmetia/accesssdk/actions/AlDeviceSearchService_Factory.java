// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

/**
 * Provides new {@link AlDeviceSearchService} instances (Dagger factory).
 */
public final class AlDeviceSearchService_Factory implements Factory<AlDeviceSearchService> {
    private static final AlDeviceSearchService_Factory INSTANCE = new AlDeviceSearchService_Factory();

    @Override
    public AlDeviceSearchService get() {
        return newInstance();
    }

    public static AlDeviceSearchService_Factory create() {
        return INSTANCE;
    }

    public static AlDeviceSearchService newInstance() {
        return new AlDeviceSearchService();
    }
}
