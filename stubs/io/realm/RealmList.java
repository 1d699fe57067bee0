// Stand-in for Realm Java's io.realm.RealmList: a list field of a model. Once its owner is stored
// it is managed: the file keeps its order, and change listeners hear of each commit that changed it.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    private transient RealmCache realmCache;

    public RealmList() {
    }

    void bind(RealmCache cache) {
        this.realmCache = cache;
    }

    @Override public boolean isValid() {
        return realmCache == null || !realmCache.closed;
    }

    @Override public boolean isLoaded() {
        return true;
    }

    @Override public boolean isManaged() {
        return realmCache != null;
    }

    @Override public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        if (realmCache == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
        return new OrderedRealmCollectionSnapshot<>(this);
    }

    /** Deletes every object of the list from the Realm, which also empties the list. */
    @Override public boolean deleteAllFromRealm() {
        if (realmCache == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
        if (isEmpty()) return false;
        for (E element : new ArrayList<>(this)) {
            if (element instanceof RealmObject && RealmObject.isValid((RealmObject) element)) {
                ((RealmObject) element).deleteFromRealm();
            }
        }
        clear();
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmList<E>> listener) {
        checkManaged();
        realmCache.addListener(this, listener, false);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        checkManaged();
        realmCache.addListener(this, listener, false);
    }

    public void removeChangeListener(RealmChangeListener<RealmList<E>> listener) {
        if (realmCache != null) realmCache.removeListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        if (realmCache != null) realmCache.removeListener(this, listener);
    }

    private void checkManaged() {
        if (realmCache == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
    }

    @Override public boolean equals(Object other) {
        return this == other;
    }

    @Override public int hashCode() {
        return System.identityHashCode(this);
    }
}
