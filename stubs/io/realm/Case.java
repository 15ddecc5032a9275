// Stands in for Realm Java's io.realm.Case (in-memory stand-in of Realm): whether string conditions
// compare letters with or without regard to case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
