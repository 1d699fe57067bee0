// Stand-in for Realm Java's io.realm.OrderedRealmCollection: RealmList and RealmResults.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    boolean isValid();

    boolean isLoaded();

    boolean isManaged();

    OrderedRealmCollectionSnapshot<E> createSnapshot();

    boolean deleteAllFromRealm();
}
