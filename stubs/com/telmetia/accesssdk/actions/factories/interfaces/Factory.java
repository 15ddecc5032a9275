// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions.factories.interfaces;

/**
 * Makes an SDK object (usually an action) from a request.
 */
public interface Factory {
    Object create(Object request);
}
