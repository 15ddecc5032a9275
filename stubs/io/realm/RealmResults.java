// Stands in for Realm Java's io.realm.RealmResults (Realm's native core cannot run on the JVM): the
// live answer of a query. It runs its query again whenever the store has changed since it last
// looked, iterators work on a snapshot, and change listeners are called on the looper after a
// commit that changed the answer (for findAllAsync, also once when the first answer is ready).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm realm;
    private final RealmQuery<E> query;
    private volatile boolean loaded;
    private List<E> rows = Collections.emptyList();
    private long version = -1;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private ResultsObserver observer;

    RealmResults(Realm realm, RealmQuery<E> query, boolean loaded) {
        this.realm = realm;
        this.query = query;
        this.loaded = loaded;
    }

    private synchronized List<E> current() {
        realm.checkIfValid();
        if (loaded && version != realm.store.version()) {
            version = realm.store.version();
            rows = query.evaluate();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(current()).iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return new ArrayList<>(current()).listIterator(index);
    }

    @Override
    public boolean isValid() {
        return !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Deletes every object in the results; the Realm must be in a write transaction. */
    @Override
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.checkIfInTransaction();
        List<E> snapshot = new ArrayList<>(current());
        for (E row : snapshot) {
            realm.store.delete((RealmModel) row);
        }
        return !snapshot.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkIfValid();
        listeners.add(listener);
        synchronized (this) {
            if (observer == null) {
                observer = new ResultsObserver();
                realm.store.addObserver(observer);
                realm.observers.add(observer);
            }
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stopObserving();
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        stopObserving();
    }

    private synchronized void stopObserving() {
        if (observer != null) {
            realm.store.removeObserver(observer);
            realm.observers.remove(observer);
            observer = null;
        }
    }

    /** Runs the query of a findAllAsync() result and calls its listeners once. */
    void loadAsync() {
        InMemoryStore.handlerForCurrentThread().post(new Runnable() {
            @Override
            public void run() {
                if (realm.isClosed()) {
                    return;
                }
                loaded = true;
                List<E> now = current();
                synchronized (RealmResults.this) {
                    if (observer != null) {
                        observer.last = InMemoryStore.signature(now);
                    }
                }
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }

    private final class ResultsObserver extends InMemoryStore.Observer {
        List<Object> last;

        ResultsObserver() {
            if (loaded) {
                last = InMemoryStore.signature(current());
            }
        }

        @Override
        void check() {
            if (realm.isClosed() || !loaded) {
                return;
            }
            List<Object> now = InMemoryStore.signature(current());
            if (now.equals(last)) {
                return;
            }
            last = now;
            notifyListeners();
        }
    }
}
