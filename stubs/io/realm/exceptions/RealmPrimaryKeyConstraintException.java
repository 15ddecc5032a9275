// Stands in for Realm Java's io.realm.exceptions.RealmPrimaryKeyConstraintException (in-memory
// stand-in of Realm): copyToRealm/insert of an object whose primary key is already stored.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RealmException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
