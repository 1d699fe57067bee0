// Stand-in for Realm Java's io.realm.OrderedRealmCollectionSnapshot: a fixed copy of a list or
// query result, whose elements stay in place while they are changed or deleted.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class OrderedRealmCollectionSnapshot<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    OrderedRealmCollectionSnapshot(Collection<E> elements) {
        super(elements);
    }

    @Override public boolean isValid() { return true; }

    @Override public boolean isLoaded() { return true; }

    @Override public boolean isManaged() { return true; }

    @Override public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(this);
    }

    @Override public boolean deleteAllFromRealm() {
        for (E element : this) {
            if (element instanceof RealmObject && RealmObject.isValid((RealmObject) element)) {
                ((RealmObject) element).deleteFromRealm();
            }
        }
        return !isEmpty();
    }
}
