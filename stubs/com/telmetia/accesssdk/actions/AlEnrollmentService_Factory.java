// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

/**
 * Provides new {@link AlEnrollmentService} instances (Dagger factory).
 */
public final class AlEnrollmentService_Factory implements Factory<AlEnrollmentService> {
    private static final AlEnrollmentService_Factory INSTANCE = new AlEnrollmentService_Factory();

    @Override
    public AlEnrollmentService get() {
        return newInstance();
    }

    public static AlEnrollmentService_Factory create() {
        return INSTANCE;
    }

    public static AlEnrollmentService newInstance() {
        return new AlEnrollmentService();
    }
}
