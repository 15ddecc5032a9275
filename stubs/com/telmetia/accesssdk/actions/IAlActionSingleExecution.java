// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import io.reactivex.Single;

/**
 * An SDK action that runs once per payload and yields one result.
 */
public interface IAlActionSingleExecution {
    Single run(Object payload);
}
