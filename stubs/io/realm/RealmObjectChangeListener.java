// Stands in for Realm Java's io.realm.RealmObjectChangeListener (in-memory stand-in of Realm).
package io.realm;

import androidx.annotation.Nullable;

public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, @Nullable ObjectChangeSet changeSet);
}
