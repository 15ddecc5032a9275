// Stands in for Realm Java's io.realm.RealmList (Realm's native core cannot run on the JVM): the
// list type of model fields. In the in-memory stand-in a stored object's list is a RealmList of
// its own, whose RealmModel elements are stored rows.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final List<E> items = new ArrayList<>();
    // Transient, so that Gson and Java serialization of models leave it out.
    transient boolean managed;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        items.add(location, object);
        modCount++;
    }

    @Override
    public E remove(int location) {
        modCount++;
        return items.remove(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return managed;
    }

    /** Deletes the stored objects of a managed list and empties it. */
    @Override
    public boolean deleteAllFromRealm() {
        if (!managed) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        boolean any = false;
        for (E item : new ArrayList<>(items)) {
            if (item instanceof RealmModel && ObjectState.of(item) != null) {
                RealmObject.deleteFromRealm((RealmModel) item);
                any = true;
            }
        }
        items.clear();
        modCount++;
        return any;
    }
}
