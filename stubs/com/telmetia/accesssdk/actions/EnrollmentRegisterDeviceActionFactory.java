// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

/**
 * Makes the action that registers this device with the enrolled user.
 */
public class EnrollmentRegisterDeviceActionFactory {

    public IAlActionSingleExecution create(final AlImmutableEnrollmentRegisterDeviceRequest request) {
        return payload -> AlSdkConfiguration.getServiceProvider().locateService(IAlEnrollmentService.class).registerDevice();
    }
}
