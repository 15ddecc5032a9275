// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import java.io.Serializable;

/**
 * The SDK's persistent key-value storage.
 */
public interface IAlStorageService {
    boolean contains(String key);

    <T extends Serializable> T retrieve(Class<T> clazz, String key);

    <T extends Serializable> void store(String key, T data);
}
