// Stands in for Realm Java's io.realm.Realm (Realm's native core cannot run on the JVM): an open
// handle on the in-memory store of one configuration. Instances are cached per thread and
// configuration and counted like Realm's; writes need a write transaction of the instance; async
// transactions run on the calling thread's looper (the main looper for a thread without one) with
// an instance of their own, and their callbacks follow on that looper.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm implements Closeable {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmConfiguration configuration;
    final InMemoryStore store;
    private final boolean cached;
    private int referenceCount = 1;
    private volatile boolean closed;
    private boolean inTransaction;
    final List<InMemoryStore.Observer> observers = new CopyOnWriteArrayList<>();

    private Realm(RealmConfiguration configuration, boolean cached) {
        this.configuration = configuration;
        this.store = InMemoryStore.forName(configuration.getRealmFileName());
        this.cached = cached;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // ---------------------------------------------------------------- opening and closing

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context application = context.getApplicationContext();
            applicationContext = application != null ? application : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> instances = INSTANCES.get();
        Realm realm = instances.get(configuration.getRealmFileName());
        if (realm != null && !realm.closed) {
            realm.referenceCount++;
            return realm;
        }
        realm = new Realm(configuration, true);
        instances.put(configuration.getRealmFileName(), realm);
        return realm;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes this instance once every getInstance on this thread has been matched by a close. Its
     * results then become invalid and their listeners stop; an open write transaction is cancelled.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (--referenceCount > 0) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
        for (InMemoryStore.Observer observer : observers) {
            store.removeObserver(observer);
        }
        observers.clear();
        if (cached) {
            Map<String, Realm> instances = INSTANCES.get();
            if (instances.get(configuration.getRealmFileName()) == this) {
                instances.remove(configuration.getRealmFileName());
            }
        }
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkIfInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getRealmFileName());
        }
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        checkIfInTransaction();
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkIfValid();
        checkIfInTransaction();
        inTransaction = false;
        store.cancel();
    }

    /** Runs the transaction and commits it; if it throws, the changes are undone and it rethrows. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            if (inTransaction) {
                commitTransaction();
            }
        } catch (Throwable e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Returns at once; the transaction runs later on the looper, in an instance of its own that is
     * closed afterwards. Then onSuccess, or onError with the exception (without onError the
     * exception is thrown on the looper as a RealmException, as Realm does).
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        InMemoryStore.handlerForCurrentThread().post(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                Realm backgroundRealm = new Realm(configuration, false);
                try {
                    backgroundRealm.executeTransaction(transaction);
                } catch (Throwable e) {
                    failure = e;
                } finally {
                    backgroundRealm.close();
                }
                if (failure == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(failure);
                } else {
                    throw new RealmException("Async transaction failed", failure);
                }
            }
        });
    }

    // ---------------------------------------------------------------- reading

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** A detached deep copy: later changes to it are not stored, and it stays usable after close. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        return InMemoryStore.copyOut(realmObject, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        ArrayList<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : realmObjects) {
            copies.add(InMemoryStore.copyOut(object, done));
        }
        return copies;
    }

    // ---------------------------------------------------------------- writing

    /** Stores a copy of the object and of what it links to; a stored primary key is refused. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        return (E) store(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return storeAll(objects, false);
    }

    /** Stores a copy of the object, updating the stored one with the same primary key. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return (E) store(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return storeAll(objects, true);
    }

    public void insert(RealmModel object) {
        store(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        store(object, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        checkIfInTransaction();
        InMemoryStore.checkSchemaClass(clazz);
        store.deleteAll(clazz);
    }

    public void deleteAll() {
        checkIfValid();
        checkIfInTransaction();
        store.deleteAll();
    }

    /** The stand-in takes no listeners on the Realm itself, so there are none to remove. */
    public void removeAllChangeListeners() {
        checkIfValid();
    }

    private RealmModel store(RealmModel object, boolean update) {
        checkIfValid();
        checkIfInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (update && InMemoryStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.copyIn(object, update, new IdentityHashMap<Object, RealmModel>());
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> List<E> storeAll(Iterable<E> objects, boolean update) {
        checkIfValid();
        checkIfInTransaction();
        ArrayList<E> stored = new ArrayList<>();
        if (objects == null) {
            return stored;
        }
        IdentityHashMap<Object, RealmModel> done = new IdentityHashMap<>();
        for (E object : objects) {
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            }
            if (update && InMemoryStore.primaryKey(object.getClass()) == null) {
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
            }
            stored.add((E) store.copyIn(object, update, done));
        }
        return stored;
    }
}
