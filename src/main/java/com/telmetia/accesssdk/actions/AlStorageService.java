/*
 * Keeps Serializable values under string keys by turning them into JSON and writing them through
 * AlSecureStorage, then reading them back the same way. Each method builds its own AlSecureStorage
 * from the current SDK configuration's context and key management, so the class holds no state
 * between calls. A null key is rejected with SDK_STORAGE_ERROR. Security and JSON translation
 * failures are rethrown as AlStorageException.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlErrorCode;
import com.telmetia.accesssdk.exceptions.AlObjects;
import com.telmetia.accesssdk.exceptions.AlStorageException;
import com.telmetia.alsecurity.AlSecureStorage;
import com.telmetia.alsecurity.exceptions.AlSecurityException;
import com.telmetia.altranslation.AlJsonUtility;
import com.telmetia.altranslation.utility.AlTranslationComponentException;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Implementation of {@link IAlStorageService}
 */
public final class AlStorageService implements IAlStorageService {
    @Inject
    public AlStorageService() {}

    @Override
    public boolean contains(final String key) {
        AlObjects.requireNonNull(key, "Key must not be null",
                AlErrorCode.SDK_STORAGE_ERROR);

        // Storage is rebuilt from AlSdkConfiguration.getConfig() on every call, so the
        // configuration must already be set, and a changed configuration takes effect on the next
        // call.
        final AlSecureStorage storage = new AlSecureStorage(
                AlSdkConfiguration.getConfig().getContext(),
                AlSdkConfiguration.getConfig().getKeyManagement());

        return storage.contains(key);
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public <T extends Serializable> T retrieve(Class<T> clazz,
                                               final String key) {

        AlObjects.requireNonNull(key, "Key must not be null",
                AlErrorCode.SDK_STORAGE_ERROR);

        try {
            final AlJsonUtility jsonUtility = new AlJsonUtility();

            final AlSecureStorage storage = new AlSecureStorage(
                    AlSdkConfiguration.getConfig().getContext(),
                    AlSdkConfiguration.getConfig().getKeyManagement());

            // The stored text is the JSON that store wrote, converted back into clazz, so store
            // and retrieve must use compatible types for the same key.
            return jsonUtility.fromJson(storage.retrieve(key), clazz);
        } catch (AlSecurityException | AlTranslationComponentException ex) {
            // Both checked failure kinds end up as one AlStorageException, so callers only need to
            // handle a single type.
            throw new AlStorageException(ex);
        }
    }

    @Override
    public <T extends Serializable> void store(final String key,
                                               final T data) {
        AlObjects.requireNonNull(key, "Key must not be null",
                AlErrorCode.SDK_STORAGE_ERROR);

        try {
            final AlJsonUtility jsonUtility = new AlJsonUtility();

            final AlSecureStorage storage = new AlSecureStorage(
                    AlSdkConfiguration.getConfig().getContext(),
                    AlSdkConfiguration.getConfig().getKeyManagement());

            // Data is turned into JSON before it is saved, which is the form retrieve reads back.
            storage.store(key, jsonUtility.toJson(data));
        } catch (AlSecurityException | AlTranslationComponentException ex) {
            throw new AlStorageException(ex);
        }
    }
}
