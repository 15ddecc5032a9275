// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.listeners;

/**
 * Result of an asynchronous SDK operation, delivered on the main thread.
 */
public interface IAlListener<T> {
    void onError(Throwable error);

    void onSuccess(T response);
}
