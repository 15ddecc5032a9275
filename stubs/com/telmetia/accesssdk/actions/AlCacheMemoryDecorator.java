// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

/**
 * Runs an action once per payload and replays its result to later runs with the same payload.
 */
public class AlCacheMemoryDecorator implements IAlActionSingleExecution {

    private final IAlActionSingleExecution mAction;
    private final Map<Object, Single> mCache = new HashMap<>();

    public AlCacheMemoryDecorator(IAlActionSingleExecution action) {
        mAction = action;
    }

    @Override
    public synchronized Single run(Object payload) {
        Single cached = mCache.get(payload);
        if (cached == null) {
            cached = mAction.run(payload).cache();
            mCache.put(payload, cached);
        }
        return cached;
    }
}
