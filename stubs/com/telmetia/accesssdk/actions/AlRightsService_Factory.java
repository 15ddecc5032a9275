// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

/**
 * Provides new {@link AlRightsService} instances (Dagger factory).
 */
public final class AlRightsService_Factory implements Factory<AlRightsService> {
    private static final AlRightsService_Factory INSTANCE = new AlRightsService_Factory();

    @Override
    public AlRightsService get() {
        return newInstance();
    }

    public static AlRightsService_Factory create() {
        return INSTANCE;
    }

    public static AlRightsService newInstance() {
        return new AlRightsService();
    }
}
