// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import java.io.Serializable;

import io.reactivex.Single;

/**
 * Keeps an action's last result in the SDK storage, under a key made from the payload, and
 * answers from there when the action fails.
 */
public class AlCacheStorageDecorator implements IAlActionSingleExecution {

    private final IAlActionSingleExecution mAction;

    public AlCacheStorageDecorator(Object action) {
        mAction = (IAlActionSingleExecution) action;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Single run(Object payload) {
        final String key = "al_cache_" + String.valueOf(payload);
        final IAlStorageService storage = AlSdkConfiguration.getServiceProvider().locateService(IAlStorageService.class);
        return ((Single<Object>) mAction.run(payload))
                .doOnSuccess(result -> {
                    if (result instanceof Serializable) {
                        storage.store(key, (Serializable) result);
                        storage.store(key + "_class", result.getClass().getName());
                    }
                })
                .onErrorResumeNext(error -> {
                    if (!storage.contains(key) || !storage.contains(key + "_class")) {
                        return Single.error(error);
                    }
                    Class<?> type = Class.forName(storage.retrieve(String.class, key + "_class"));
                    return Single.just((Object) storage.retrieve((Class<Serializable>) type, key));
                });
    }
}
