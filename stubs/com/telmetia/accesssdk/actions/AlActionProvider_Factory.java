// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

/**
 * Provides new {@link AlActionProvider} instances (Dagger factory).
 */
public final class AlActionProvider_Factory implements Factory<AlActionProvider> {
    private static final AlActionProvider_Factory INSTANCE = new AlActionProvider_Factory();

    @Override
    public AlActionProvider get() {
        return newInstance();
    }

    public static AlActionProvider_Factory create() {
        return INSTANCE;
    }

    public static AlActionProvider newInstance() {
        return new AlActionProvider();
    }
}
