// Stands in for Realm Java's io.realm.OrderedRealmCollection (in-memory stand-in of Realm): the
// common type of RealmResults and RealmList.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    boolean isValid();

    boolean isManaged();

    boolean deleteAllFromRealm();
}
