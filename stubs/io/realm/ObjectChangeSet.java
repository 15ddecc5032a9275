// Stands in for Realm Java's io.realm.ObjectChangeSet (in-memory stand-in of Realm): what changed
// in one stored object since its listeners were last called.
package io.realm;

public interface ObjectChangeSet {
    boolean isDeleted();

    String[] getChangedFields();

    boolean isFieldChanged(String fieldName);
}
