// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

/**
 * Provides new {@link AlAuthenticationService} instances (Dagger factory).
 */
public final class AlAuthenticationService_Factory implements Factory<AlAuthenticationService> {
    private static final AlAuthenticationService_Factory INSTANCE = new AlAuthenticationService_Factory();

    @Override
    public AlAuthenticationService get() {
        return newInstance();
    }

    public static AlAuthenticationService_Factory create() {
        return INSTANCE;
    }

    public static AlAuthenticationService newInstance() {
        return new AlAuthenticationService();
    }
}
