// Part of the in-memory stand-in for Realm Java (Realm's native core cannot run on the JVM): what
// the stand-in knows about one managed object (its store, whether it was deleted, the listeners on
// it). Objects that extend RealmObject carry it in a transient field; other RealmModels are looked
// up by identity.
package io.realm;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class ObjectState {
    private static final Map<RealmModel, ObjectState> OTHER_MODELS = new IdentityHashMap<>();

    final InMemoryStore store;
    volatile boolean deleted;

    // A findFirstAsync() result stands for the row that the query finds once it has run.
    final boolean placeholder;
    volatile boolean loaded = true;
    volatile RealmModel target;

    final List<Object> listeners = new CopyOnWriteArrayList<>();
    InMemoryStore.Observer observer;

    ObjectState(InMemoryStore store, boolean placeholder) {
        this.store = store;
        this.placeholder = placeholder;
        if (placeholder) {
            loaded = false;
        }
    }

    /** The stored row this object stands for: itself, or for a placeholder the row found. */
    RealmModel row(RealmModel self) {
        return placeholder ? target : self;
    }

    boolean isValid() {
        if (placeholder) {
            if (!loaded || target == null) {
                return false;
            }
            ObjectState targetState = of(target);
            return targetState == null || !targetState.deleted;
        }
        return !deleted;
    }

    static ObjectState of(Object object) {
        if (object instanceof RealmObject) {
            return ((RealmObject) object).proxyState;
        }
        synchronized (OTHER_MODELS) {
            return OTHER_MODELS.get(object);
        }
    }

    static void attach(RealmModel object, ObjectState state) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).proxyState = state;
        } else {
            synchronized (OTHER_MODELS) {
                OTHER_MODELS.put(object, state);
            }
        }
    }
}
