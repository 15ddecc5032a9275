// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

/**
 * Creates the SDK's actions.
 */
public class AlActionProvider {

    public IAlActionSingleExecution rightsPullAction() {
        return new AlRightsPullAction();
    }

    public IAlActionSingleExecution payloadsPullAction() {
        return new AlPayloadsPullAction();
    }
}
