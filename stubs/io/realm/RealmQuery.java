// Stand-in for Realm Java's io.realm.RealmQuery: conditions on fields read by name, sorted by
// field; results are live RealmResults or the first match.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collects field conditions and sort keys; each find works on a copy, filters the cached objects
 * of one table in memory, and sorts the matches by the keys in the order they were added.
 */
public class RealmQuery<E> {
    private interface Condition {
        boolean matches(RealmObject object);
    }

    final RealmCache cache;
    private final String tableName;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(RealmCache cache, String tableName, Class<E> clazz) {
        this.cache = cache;
        this.tableName = tableName;
        this.clazz = clazz;
    }

    RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(cache, tableName, clazz);
        copy.conditions.addAll(conditions);
        copy.sortFields.addAll(sortFields);
        copy.sortOrders.addAll(sortOrders);
        return copy;
    }

    private RealmQuery<E> equalToValue(final String fieldName, final Object value) {
        if (fieldName.contains(".")) {
            conditions.add(object -> {
                for (Object found : RealmCache.pathValues(object, fieldName)) {
                    if (RealmCache.valuesEqual(found, value)) return true;
                }
                return false;
            });
        } else {
            conditions.add(object -> RealmCache.valuesEqual(RealmCache.get(object, fieldName), value));
        }
        return this;
    }

    /** The objects whose link or list field points at the target (a @LinkingObjects result). */
    void linkingTo(final String fieldName, final RealmObject target) {
        conditions.add(object -> {
            Object value = RealmCache.get(object, fieldName);
            return value == target || (value instanceof List && ((List<?>) value).contains(target));
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) { return equalToValue(fieldName, value); }

    public RealmQuery<E> equalTo(String fieldName, Integer value) { return equalToValue(fieldName, value); }

    public RealmQuery<E> in(final String fieldName, String[] values) {
        // Unlike Realm, which throws IllegalArgumentException for an empty values array, an empty
        // array here just matches no object.
        final List<Object> allowed = new ArrayList<Object>(Arrays.asList(values));
        conditions.add(object -> allowed.contains(RealmCache.get(object, fieldName)));
        return this;
    }

    private RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(copy(), false);
    }

    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(copy(), true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return copy().sort(fieldName, Sort.ASCENDING).findAll();
    }

    public RealmResults<E> findAllSortedAsync(String fieldName) {
        return new RealmResults<>(copy().sort(fieldName, Sort.ASCENDING), true);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return copy().sort(fieldName, sortOrder).findAll();
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        RealmQuery<E> sorted = copy();
        for (int i = 0; i < fieldNames.length; i++) sorted.sort(fieldNames[i], sortOrders[i]);
        return sorted.findAll();
    }

    public long count() {
        return evaluate().size();
    }

    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Never null: without a match it gives an object that is not valid. Its first change listener
     * is told once that the query has loaded.
     */
    @SuppressWarnings("unchecked")
    public E findFirstAsync() {
        // Unlike Realm, which returns an unloaded object and fills it in later, this stub finds
        // the match at once, so the object already holds its data while isLoaded still reports
        // false.
        E first = findFirst();
        if (first == null) {
            first = clazz != null ? RealmCache.newInstance(clazz) : (E) new DynamicRealmObject(tableName);
            ((RealmObject) first).realmCache = cache;
            ((RealmObject) first).deleted = true;
        }
        final RealmObject object = (RealmObject) first;
        object.loading = true;
        return first;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<RealmObject> matches = new ArrayList<>();
        for (RealmObject object : cache.objects(tableName)) {
            boolean match = true;
            for (Condition condition : conditions) {
                if (!condition.matches(object)) {
                    match = false;
                    break;
                }
            }
            if (match) matches.add(object);
        }
        if (!sortFields.isEmpty()) {
            Collections.sort(matches, (a, b) -> {
                for (int i = 0; i < sortFields.size(); i++) {
                    int order = RealmCache.compare(RealmCache.get(a, sortFields.get(i)), RealmCache.get(b, sortFields.get(i)));
                    if (order != 0) return sortOrders.get(i) == Sort.DESCENDING ? -order : order;
                }
                return 0;
            });
        }
        return (List<E>) matches;
    }
}
