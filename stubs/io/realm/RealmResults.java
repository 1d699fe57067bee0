// Stand-in for Realm Java's io.realm.RealmResults: the live result of a RealmQuery. It runs its
// query again whenever the Realm changed since it last looked, and its change listeners hear of
// each commit that changed it.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    /**
     * An asynchronous query is loaded once its load has been delivered to a listener; a listener
     * added meanwhile is told once that its result is loaded.
     */
    boolean loading;
    private List<E> rows;
    private long evaluatedAt = -1;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query;
        this.loading = async;
    }

    private List<E> rows() {
        long version = query.cache.changeVersion;
        if (rows == null || evaluatedAt != version) {
            rows = query.evaluate();
            evaluatedAt = version;
        }
        return rows;
    }

    @Override public E get(int location) {
        return rows().get(location);
    }

    @Override public int size() {
        return isValid() ? rows().size() : 0;
    }

    @Override public boolean isValid() {
        return !query.cache.closed;
    }

    @Override public boolean isLoaded() {
        return !loading;
    }

    @Override public boolean isManaged() {
        return true;
    }

    @Override public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(new ArrayList<>(rows()));
    }

    @Override public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E element : all) {
            if (RealmObject.isValid((RealmObject) element)) ((RealmObject) element).deleteFromRealm();
        }
        return !all.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.cache.addListener(this, listener, loading);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        query.cache.addListener(this, listener, loading);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.cache.removeListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        query.cache.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        query.cache.removeListener(this, null);
    }

    @Override public boolean equals(Object other) {
        return this == other;
    }

    @Override public int hashCode() {
        return System.identityHashCode(this);
    }
}
