// Stands in for Realm Java's io.realm.RealmModel (Realm's native core cannot run on the JVM):
// the marker interface of classes that the in-memory stand-in stores.
package io.realm;

public interface RealmModel {
}
