// Stands in for Realm Java's io.realm.Sort (in-memory stand-in of Realm).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
