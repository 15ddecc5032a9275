// Part of the in-memory stand-in for Realm Java (Realm's native core cannot run on the JVM): the
// objects of one configuration (by its file name), kept in memory per class, with the write lock,
// the undo log of the open write transaction, the schema read from the model classes by reflection
// and the observers that change listeners need.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the rows of each Realm file name as plain model instances in process memory, one store per
 * name from forName, so data lasts only while the process runs and never reaches a file as it does
 * in Realm. Rows enter and leave through deep reflective copies of their stored fields, matched by
 * identity so that shared links and cycles give one copy each, and primary keys are found by
 * scanning the table. begin takes the reentrant lock, snapshots every table and clears the undo
 * log; inserts, deletes and the first update of each row are then recorded, so that cancel can
 * restore tables, deleted flags and field values. commit or cancel must follow on the thread that
 * called begin, because both unlock. After a commit, each observer has at most one check pending
 * on its handler's looper, and change listeners compare signature lists to find what changed.
 */
final class InMemoryStore {
    private static final Map<String, InMemoryStore> STORES = new HashMap<>();

    static InMemoryStore forName(String name) {
        synchronized (STORES) {
            InMemoryStore store = STORES.get(name);
            if (store == null) {
                store = new InMemoryStore();
                STORES.put(name, store);
            }
            return store;
        }
    }

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, ArrayList<RealmModel>> tables = new LinkedHashMap<>();
    private volatile long version;
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    // Undo log of the open write transaction.
    private Map<Class<?>, ArrayList<RealmModel>> tablesAtBegin;
    private final List<RealmModel> insertedInTransaction = new ArrayList<>();
    private final List<RealmModel> deletedInTransaction = new ArrayList<>();
    private final IdentityHashMap<RealmModel, Object[]> updatedInTransaction = new IdentityHashMap<>();

    long version() {
        return version;
    }

    // ---------------------------------------------------------------- schema (by reflection)

    enum Kind { STRING, INTEGER, BOOLEAN, FLOAT, DOUBLE, DATE, BINARY, OBJECT, LIST, OTHER }

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    /** The stored fields: instance fields up to RealmObject, neither transient nor @Ignore. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> cached = FIELDS.get(clazz);
        if (cached != null) {
            return cached;
        }
        List<Field> result = new ArrayList<>();
        // The schema comes from the model classes' own fields by reflection, walking up to
        // RealmObject, unlike Realm Java, which takes it from the classes its annotation processor
        // generates.
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                result.add(field);
            }
        }
        result = Collections.unmodifiableList(result);
        FIELDS.put(clazz, result);
        return result;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static void checkSchemaClass(Class<?> clazz) {
        if (clazz == null || clazz == RealmObject.class || clazz == RealmModel.class || clazz.isInterface()
                || Modifier.isAbstract(clazz.getModifiers()) || !RealmModel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException((clazz == null ? "null" : clazz.getSimpleName())
                    + " is not part of the schema for this Realm.");
        }
    }

    static Kind kindOf(Class<?> type) {
        if (type == String.class) return Kind.STRING;
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class) {
            return Kind.INTEGER;
        }
        if (type == boolean.class || type == Boolean.class) return Kind.BOOLEAN;
        if (type == float.class || type == Float.class) return Kind.FLOAT;
        if (type == double.class || type == Double.class) return Kind.DOUBLE;
        if (Date.class.isAssignableFrom(type)) return Kind.DATE;
        if (type == byte[].class) return Kind.BINARY;
        if (RealmModel.class.isAssignableFrom(type)) return Kind.OBJECT;
        if (RealmList.class.isAssignableFrom(type)) return Kind.LIST;
        return Kind.OTHER;
    }

    /** The element class of a RealmList field, or Object when it cannot be read. */
    static Class<?> listElementType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
            if (argument instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) argument).getRawType();
            }
        }
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RealmException("Class " + clazz.getName() + " needs a constructor without parameters.", e);
        }
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read field " + field.getName(), e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            if (value == null && field.getType().isPrimitive()) {
                return;
            }
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write field " + field.getName(), e);
        }
    }

    // ---------------------------------------------------------------- rows

    synchronized List<RealmModel> rows(Class<?> clazz) {
        ArrayList<RealmModel> table = tables.get(clazz);
        return table == null ? new ArrayList<RealmModel>() : new ArrayList<>(table);
    }

    private ArrayList<RealmModel> table(Class<?> clazz) {
        ArrayList<RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private synchronized RealmModel findByPrimaryKey(Class<?> clazz, Field primaryKey, Object key) {
        ArrayList<RealmModel> table = tables.get(clazz);
        if (table == null) {
            return null;
        }
        for (RealmModel row : table) {
            Object value = read(primaryKey, row);
            if (key == null ? value == null : keyEquals(key, value)) {
                return row;
            }
        }
        return null;
    }

    private static boolean keyEquals(Object a, Object b) {
        if (a instanceof Number && b instanceof Number && !(a instanceof Double) && !(a instanceof Float)) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    private synchronized void insert(RealmModel row) {
        table(row.getClass()).add(row);
        ObjectState.attach(row, new ObjectState(this, false));
        insertedInTransaction.add(row);
        version++;
    }

    /** Removes a stored row (found by identity, as models may override equals). */
    synchronized void delete(RealmModel row) {
        ObjectState state = ObjectState.of(row);
        if (state == null || state.store != this || state.deleted) {
            return;
        }
        ArrayList<RealmModel> table = tables.get(row.getClass());
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
        }
        state.deleted = true;
        deletedInTransaction.add(row);
        version++;
    }

    synchronized void deleteAll(Class<?> clazz) {
        for (RealmModel row : rows(clazz)) {
            delete(row);
        }
    }

    synchronized void deleteAll() {
        for (Class<?> clazz : new ArrayList<>(tables.keySet())) {
            deleteAll(clazz);
        }
    }

    void checkWriteFromThisThread() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---------------------------------------------------------------- copies

    /**
     * Stores src and everything it links to. An object whose primary key is stored already is
     * updated in place when update is true, and refused otherwise. Returns the stored row.
     */
    synchronized RealmModel copyIn(RealmModel src, boolean update, IdentityHashMap<Object, RealmModel> done) {
        ObjectState srcState = ObjectState.of(src);
        if (srcState != null && srcState.store == this && !srcState.placeholder && !srcState.deleted) {
            return src;
        }
        RealmModel known = done.get(src);
        if (known != null) {
            return known;
        }
        Class<?> clazz = src.getClass();
        checkSchemaClass(clazz);
        Field primaryKey = primaryKey(clazz);
        RealmModel target = null;
        boolean isNew = true;
        if (primaryKey != null) {
            Object key = read(primaryKey, src);
            RealmModel existing = findByPrimaryKey(clazz, primaryKey, key);
            if (existing != null) {
                if (!update) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
                }
                target = existing;
                isNew = false;
                recordUpdate(existing);
            }
        }
        if (target == null) {
            target = (RealmModel) newInstance(clazz);
        }
        done.put(src, target);
        for (Field field : fields(clazz)) {
            write(field, target, copyValueIn(read(field, src), update, done));
        }
        if (isNew) {
            insert(target);
        } else {
            version++;
        }
        return target;
    }

    private Object copyValueIn(Object value, boolean update, IdentityHashMap<Object, RealmModel> done) {
        if (value instanceof RealmModel) {
            return copyIn((RealmModel) value, update, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValueIn(element, update, done));
            }
            list.managed = true;
            return list;
        }
        return copyPlainValue(value);
    }

    private static Object copyPlainValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    private void recordUpdate(RealmModel row) {
        if (updatedInTransaction.containsKey(row)) {
            return;
        }
        List<Field> fields = fields(row.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(fields.get(i), row);
        }
        updatedInTransaction.put(row, values);
    }

    /** A detached deep copy of a stored row and everything it links to. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E row, IdentityHashMap<Object, Object> done) {
        ObjectState state = ObjectState.of(row);
        if (state == null || !state.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        Object source = state.row((RealmModel) row);
        Object known = done.get(source);
        if (known != null) {
            return (E) known;
        }
        Object copy = newInstance(source.getClass());
        done.put(source, copy);
        for (Field field : fields(source.getClass())) {
            write(field, copy, copyValueOut(read(field, source), done));
        }
        return (E) copy;
    }

    private static Object copyValueOut(Object value, IdentityHashMap<Object, Object> done) {
        if (value instanceof RealmModel) {
            ObjectState state = ObjectState.of(value);
            if (state == null) {
                return value;
            }
            return state.isValid() ? copyOut(value, done) : null;
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValueOut(element, done));
            }
            return list;
        }
        return copyPlainValue(value);
    }

    // ---------------------------------------------------------------- transactions

    void begin() {
        // Another instance of this thread (an async transaction's own instance) holds the write
        // transaction; in Realm that is another thread, whose lock this one could not take here.
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Another Realm instance on this thread is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            tablesAtBegin = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, ArrayList<RealmModel>> entry : tables.entrySet()) {
                tablesAtBegin.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            clearUndoLog();
        }
    }

    void commit() {
        synchronized (this) {
            tablesAtBegin = null;
            clearUndoLog();
        }
        writeLock.unlock();
        notifyObservers();
    }

    /** Puts back the rows, and the fields of updated rows, as they were when the transaction began. */
    void cancel() {
        synchronized (this) {
            tables.clear();
            tables.putAll(tablesAtBegin);
            tablesAtBegin = null;
            for (RealmModel row : deletedInTransaction) {
                ObjectState.of(row).deleted = false;
            }
            for (RealmModel row : insertedInTransaction) {
                ObjectState.of(row).deleted = true;
            }
            for (Map.Entry<RealmModel, Object[]> entry : updatedInTransaction.entrySet()) {
                List<Field> fields = fields(entry.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    write(fields.get(i), entry.getKey(), entry.getValue()[i]);
                }
            }
            clearUndoLog();
            version++;
        }
        writeLock.unlock();
    }

    private void clearUndoLog() {
        insertedInTransaction.clear();
        deletedInTransaction.clear();
        updatedInTransaction.clear();
    }

    // ---------------------------------------------------------------- change notification

    /** Something with change listeners; checked on its looper after each commit. */
    abstract static class Observer {
        final Handler handler = handlerForCurrentThread();
        volatile boolean pending;

        abstract void check();
    }

    static Handler handlerForCurrentThread() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    void addObserver(Observer observer) {
        observers.add(observer);
    }

    void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    private void notifyObservers() {
        for (final Observer observer : observers) {
            if (observer.pending) {
                continue;
            }
            observer.pending = true;
            observer.handler.post(new Runnable() {
                @Override
                public void run() {
                    observer.pending = false;
                    if (observers.contains(observer)) {
                        observer.check();
                    }
                }
            });
        }
    }

    /** The stored values of a row, with linked objects by identity; equal while nothing changed. */
    static List<Object> signature(RealmModel row) {
        List<Field> fields = fields(row.getClass());
        List<Object> values = new ArrayList<>(fields.size());
        for (Field field : fields) {
            values.add(signatureValue(read(field, row)));
        }
        return values;
    }

    private static Object signatureValue(Object value) {
        if (value instanceof RealmModel) {
            return new Identity(value);
        }
        if (value instanceof RealmList) {
            List<Object> elements = new ArrayList<>();
            for (Object element : (RealmList<?>) value) {
                elements.add(signatureValue(element));
            }
            return elements;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof byte[]) {
            return Arrays.hashCode((byte[]) value);
        }
        return value;
    }

    static List<Object> signature(List<?> rows) {
        List<Object> values = new ArrayList<>(rows.size() * 2);
        for (Object row : rows) {
            values.add(new Identity(row));
            values.add(signature((RealmModel) row));
        }
        return values;
    }

    static final class Identity {
        private final Object object;

        Identity(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Identity && ((Identity) other).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }
}
