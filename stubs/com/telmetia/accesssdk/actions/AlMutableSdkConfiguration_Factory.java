// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

/**
 * Provides new {@link AlMutableSdkConfiguration} instances (Dagger factory).
 */
public final class AlMutableSdkConfiguration_Factory implements Factory<AlMutableSdkConfiguration> {
    private static final AlMutableSdkConfiguration_Factory INSTANCE = new AlMutableSdkConfiguration_Factory();

    @Override
    public AlMutableSdkConfiguration get() {
        return newInstance();
    }

    public static AlMutableSdkConfiguration_Factory create() {
        return INSTANCE;
    }

    public static AlMutableSdkConfiguration newInstance() {
        return new AlMutableSdkConfiguration();
    }
}
