// Stands in for Realm Java's io.realm.RealmChangeListener (in-memory stand-in of Realm).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
