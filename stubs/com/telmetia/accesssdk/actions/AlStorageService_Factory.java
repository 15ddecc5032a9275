// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

/**
 * Provides new {@link AlStorageService} instances (Dagger factory).
 */
public final class AlStorageService_Factory implements Factory<AlStorageService> {
    private static final AlStorageService_Factory INSTANCE = new AlStorageService_Factory();

    @Override
    public AlStorageService get() {
        return newInstance();
    }

    public static AlStorageService_Factory create() {
        return INSTANCE;
    }

    public static AlStorageService newInstance() {
        return new AlStorageService();
    }
}
