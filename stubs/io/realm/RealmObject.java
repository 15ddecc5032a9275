// Stands in for Realm Java's io.realm.RealmObject (Realm's native core cannot run on the JVM): the
// base class of stored models. An object is managed once it is a row of the in-memory store (the
// result of copyToRealm or of a query); every other instance is unmanaged and always valid.
package io.realm;

import java.util.List;

public abstract class RealmObject implements RealmModel {
    // Transient, so that Gson and Java serialization of models leave it out.
    transient ObjectState proxyState;

    public final boolean isValid() {
        return RealmObject.isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        ObjectState state = ObjectState.of(object);
        return state == null || state.isValid();
    }

    public final boolean isManaged() {
        return RealmObject.isManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return ObjectState.of(object) != null;
    }

    public final void deleteFromRealm() {
        RealmObject.deleteFromRealm(this);
    }

    /** Deletes the stored object; the thread must be in a write transaction of its Realm. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        ObjectState state = ObjectState.of(object);
        if (state == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (!state.isValid()) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        state.store.checkWriteFromThisThread();
        state.store.delete(state.row(object));
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        addListener(this, listener);
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        addListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        RealmObject.removeAllChangeListeners(this);
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        ObjectState state = ObjectState.of(object);
        if (state == null) {
            throw new IllegalArgumentException("Cannot remove listeners from this unmanaged RealmObject (created outside of Realm)");
        }
        state.listeners.clear();
        if (state.observer != null) {
            state.store.removeObserver(state.observer);
            state.observer = null;
        }
    }

    private static void addListener(final RealmModel object, Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        final ObjectState state = ObjectState.of(object);
        if (state == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        // Only a null listener and an unmanaged object are refused here; real Realm Java also
        // throws IllegalStateException when its Realm is closed or when the thread cannot deliver
        // notifications, such as a thread without a Looper.
        state.listeners.add(listener);
        if (state.observer == null) {
            state.observer = new ObjectObserver(object, state);
            state.store.addObserver(state.observer);
        }
    }

    /** Called once a findFirstAsync() placeholder has run its query. */
    static void deliverLoaded(RealmModel placeholder, ObjectState state) {
        if (state.observer instanceof ObjectObserver) {
            ((ObjectObserver) state.observer).remember();
        }
        notifyListeners(placeholder, state, null);
    }

    @SuppressWarnings("unchecked")
    private static void notifyListeners(RealmModel object, ObjectState state, ObjectChangeSet changeSet) {
        RealmModel row = state.row(object);
        RealmModel delivered = row != null ? row : object;
        for (Object listener : state.listeners) {
            if (listener instanceof RealmObjectChangeListener) {
                ((RealmObjectChangeListener<RealmModel>) listener).onChange(delivered, changeSet);
            } else {
                ((RealmChangeListener<RealmModel>) listener).onChange(delivered);
            }
        }
    }

    /** Calls the listeners of one object when its stored fields change or it is deleted. */
    private static final class ObjectObserver extends InMemoryStore.Observer {
        private final RealmModel object;
        private final ObjectState state;
        private List<Object> last;

        ObjectObserver(RealmModel object, ObjectState state) {
            this.object = object;
            this.state = state;
            remember();
        }

        void remember() {
            RealmModel row = state.row(object);
            last = row != null && state.isValid() ? InMemoryStore.signature(row) : null;
        }

        @Override
        void check() {
            RealmModel row = state.row(object);
            if (row == null || last == null) {
                return;
            }
            if (!state.isValid()) {
                last = null;
                state.store.removeObserver(this);
                notifyListeners(object, state, new ChangeSet(true, new String[0]));
                return;
            }
            List<Object> now = InMemoryStore.signature(row);
            if (now.equals(last)) {
                return;
            }
            List<java.lang.reflect.Field> fields = InMemoryStore.fields(row.getClass());
            List<String> changed = new java.util.ArrayList<>();
            for (int i = 0; i < fields.size(); i++) {
                Object before = last.get(i);
                Object after = now.get(i);
                if (before == null ? after != null : !before.equals(after)) {
                    changed.add(fields.get(i).getName());
                }
            }
            last = now;
            notifyListeners(object, state, new ChangeSet(false, changed.toArray(new String[0])));
        }
    }

    private static final class ChangeSet implements ObjectChangeSet {
        private final boolean deleted;
        private final String[] changedFields;

        ChangeSet(boolean deleted, String[] changedFields) {
            this.deleted = deleted;
            this.changedFields = changedFields;
        }

        @Override
        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public String[] getChangedFields() {
            return changedFields;
        }

        @Override
        public boolean isFieldChanged(String fieldName) {
            for (String name : changedFields) {
                if (name.equals(fieldName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
