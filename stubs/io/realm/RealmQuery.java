// Stands in for Realm Java's io.realm.RealmQuery (Realm's native core cannot run on the JVM): a
// query over the stored objects of one class, answered by reading their fields by reflection.
// Conditions are joined with AND; or() joins the condition before it and the one after it with OR
// (AND binds tighter); a field path may follow links ("unit.unitNumber"), and through a list it
// matches when any element matches.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Group root = new Group(false);
    private final ArrayDeque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private final List<Path> sortPaths = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        InMemoryStore.checkSchemaClass(clazz);
        this.realm = realm;
        this.clazz = clazz;
        groups.push(root);
    }

    // ---------------------------------------------------------------- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, final Case casing) {
        final String expected = value;
        return add(fieldName, InMemoryStore.Kind.STRING, "STRING", new Test() {
            @Override
            public boolean test(Object actual) {
                return stringEquals((String) actual, expected, casing);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return numberEquals(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return numberEquals(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(fieldName, InMemoryStore.Kind.BOOLEAN, "BOOLEAN", new Test() {
            @Override
            public boolean test(Object actual) {
                return value == null ? actual == null : value.equals(actual);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        // Built as not() over equalTo, so on a path through a list it matches only rows where no
        // element equals the value, whereas real Realm Java's notEqualTo on such a path matches
        // when any element differs; notEqualTo for Integer, through numberEquals with negate set,
        // behaves the same way.
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return numberEquals(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return not().equalTo(fieldName, value);
    }

    /**
     * An empty values array gives a condition that matches no row, whereas real Realm Java throws
     * IllegalArgumentException for an empty array.
     */
    public RealmQuery<E> in(String fieldName, final Integer[] values) {
        return add(fieldName, InMemoryStore.Kind.INTEGER, "INTEGER", new Test() {
            @Override
            public boolean test(Object actual) {
                for (Integer value : values) {
                    if (value == null ? actual == null : actual != null && ((Number) actual).longValue() == value) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, final String value, final Case casing) {
        return add(fieldName, InMemoryStore.Kind.STRING, "STRING", new Test() {
            @Override
            public boolean test(Object actual) {
                return actual != null && value != null && fold((String) actual, casing).startsWith(fold(value, casing));
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        return add(fieldName, InMemoryStore.Kind.STRING, "STRING", new Test() {
            @Override
            public boolean test(Object actual) {
                return actual != null && value != null && fold((String) actual, casing).contains(fold(value, casing));
            }
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, null, null, new Test() {
            @Override
            public boolean test(Object actual) {
                return actual == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return not().isNull(fieldName);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, -1, true);
    }

    // ---------------------------------------------------------------- grouping

    public RealmQuery<E> or() {
        Group group = groups.peek();
        // An or() with nothing before it in its group has nothing to join and is left out.
        if (!group.currentTerm().isEmpty()) {
            group.terms.add(new ArrayList<Condition>());
        }
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group(negateNext);
        negateNext = false;
        groups.peek().currentTerm().add(group);
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() <= 1) {
            throw new IllegalStateException("endGroup() without a matching beginGroup().");
        }
        groups.pop();
        return this;
    }

    // ---------------------------------------------------------------- order and limit

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        // The path may pass through a list, and sorting then uses the value of the first element
        // reached, whereas real Realm Java rejects sorting on a field reached through a list.
        sortPaths.add(new Path(clazz, fieldName));
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    // ---------------------------------------------------------------- answers

    public long count() {
        realm.checkIfValid();
        return evaluate().size();
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, this, true);
    }

    /** Answers on the looper: the results are empty and not loaded until then. */
    public RealmResults<E> findAllAsync() {
        realm.checkIfValid();
        RealmResults<E> results = new RealmResults<>(realm, this, false);
        results.loadAsync();
        return results;
    }

    public E findFirst() {
        realm.checkIfValid();
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Returns a placeholder at once; on the looper the query runs, and the listeners added to the
     * placeholder get the object found (or the placeholder, now loaded and invalid, if none).
     */
    public E findFirstAsync() {
        realm.checkIfValid();
        final E placeholder = InMemoryStore.newInstance(clazz);
        final ObjectState state = new ObjectState(realm.store, true);
        ObjectState.attach((RealmModel) placeholder, state);
        InMemoryStore.handlerForCurrentThread().post(new Runnable() {
            @Override
            public void run() {
                if (realm.isClosed()) {
                    return;
                }
                List<E> rows = evaluate();
                state.target = rows.isEmpty() ? null : (RealmModel) rows.get(0);
                state.loaded = true;
                RealmObject.deliverLoaded((RealmModel) placeholder, state);
            }
        });
        return placeholder;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> result = new ArrayList<>();
        for (RealmModel row : realm.store.rows(clazz)) {
            if (root.matches(row)) {
                result.add((E) row);
            }
        }
        if (!sortPaths.isEmpty()) {
            Collections.sort(result, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < sortPaths.size(); i++) {
                        int order = compareValues(sortPaths.get(i).first(a), sortPaths.get(i).first(b));
                        if (order != 0) {
                            return sortOrders.get(i) == Sort.DESCENDING ? -order : order;
                        }
                    }
                    return 0;
                }
            });
        }
        if (limit > 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    // ---------------------------------------------------------------- internals

    private interface Test {
        boolean test(Object actual);
    }

    private interface Condition {
        boolean matches(Object row);
    }

    private static final class Group implements Condition {
        final boolean negated;
        final List<List<Condition>> terms = new ArrayList<>();

        Group(boolean negated) {
            this.negated = negated;
            terms.add(new ArrayList<Condition>());
        }

        List<Condition> currentTerm() {
            return terms.get(terms.size() - 1);
        }

        @Override
        public boolean matches(Object row) {
            boolean any = false;
            boolean result = false;
            for (List<Condition> term : terms) {
                if (term.isEmpty()) {
                    continue;
                }
                any = true;
                boolean all = true;
                for (Condition condition : term) {
                    if (!condition.matches(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    result = true;
                    break;
                }
            }
            if (!any) {
                result = true;
            }
            return negated != result;
        }
    }

    /** A field path, checked against the model classes when the condition is added. */
    private static final class Path {
        final String name;
        final Field[] fields;
        final InMemoryStore.Kind kind;

        Path(Class<?> clazz, String fieldName) {
            name = fieldName;
            String[] parts = fieldName.split("\\.");
            fields = new Field[parts.length];
            Class<?> current = clazz;
            InMemoryStore.Kind last = null;
            for (int i = 0; i < parts.length; i++) {
                if (current == null) {
                    throw new IllegalArgumentException("Invalid query: '" + fieldName + "' does not follow links only.");
                }
                Field field = InMemoryStore.field(current, parts[i]);
                fields[i] = field;
                Class<?> type = field.getType();
                last = InMemoryStore.kindOf(type);
                if (last == InMemoryStore.Kind.LIST) {
                    type = InMemoryStore.listElementType(field);
                    last = InMemoryStore.kindOf(type);
                }
                current = last == InMemoryStore.Kind.OBJECT ? type : null;
            }
            kind = last;
        }

        /** Every value the path reaches: one per element of each list passed through. */
        List<Object> values(Object row) {
            List<Object> values = new ArrayList<>();
            collect(row, 0, values);
            return values;
        }

        private void collect(Object object, int index, List<Object> out) {
            if (index == fields.length) {
                out.add(object);
                return;
            }
            if (object == null) {
                out.add(null);
                return;
            }
            Object value = InMemoryStore.read(fields[index], object);
            if (value instanceof RealmList) {
                for (Object element : (RealmList<?>) value) {
                    collect(element, index + 1, out);
                }
            } else {
                collect(value, index + 1, out);
            }
        }

        Object first(Object row) {
            List<Object> values = values(row);
            return values.isEmpty() ? null : values.get(0);
        }
    }

    private RealmQuery<E> add(String fieldName, InMemoryStore.Kind expected, String given, final Test test) {
        final Path path = new Path(clazz, fieldName);
        if (expected != null && path.kind != expected) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + given
                    + ", expected " + path.kind + ".");
        }
        final boolean negated = negateNext;
        negateNext = false;
        groups.peek().currentTerm().add(new Condition() {
            @Override
            public boolean matches(Object row) {
                boolean found = false;
                for (Object value : path.values(row)) {
                    if (test.test(value)) {
                        found = true;
                        break;
                    }
                }
                return negated != found;
            }
        });
        return this;
    }

    private RealmQuery<E> numberEquals(String fieldName, final Number value, boolean negate) {
        if (negate) {
            not();
        }
        return add(fieldName, InMemoryStore.Kind.INTEGER, "INTEGER", new Test() {
            @Override
            public boolean test(Object actual) {
                return value == null ? actual == null : actual != null && ((Number) actual).longValue() == value.longValue();
            }
        });
    }

    private RealmQuery<E> compare(String fieldName, final Object value, final int direction, final boolean orEqual) {
        InMemoryStore.Kind expected = value instanceof Date ? InMemoryStore.Kind.DATE : InMemoryStore.Kind.INTEGER;
        return add(fieldName, expected, expected.name(), new Test() {
            @Override
            public boolean test(Object actual) {
                if (actual == null) {
                    return false;
                }
                int order = compareValues(actual, value);
                return order == 0 ? orEqual : Integer.signum(order) == direction;
            }
        });
    }

    private static boolean stringEquals(String actual, String expected, Case casing) {
        if (actual == null || expected == null) {
            return actual == null && expected == null;
        }
        // Case.INSENSITIVE here uses Java's full Unicode case folding through equalsIgnoreCase,
        // and fold below lowercases with Locale.ROOT, whereas real Realm Java documents
        // case-insensitive matching for Latin-1 characters only, so letters of other scripts can
        // match here but not there.
        return casing == Case.INSENSITIVE ? actual.equalsIgnoreCase(expected) : actual.equals(expected);
    }

    private static String fold(String value, Case casing) {
        return casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
    }

    /** Orders values of one field; null sorts first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }
}
