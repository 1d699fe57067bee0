// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy: the interface of the generated
// managed subclasses. This object store keeps model objects as they are, so none implement it.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {

    void realm$injectObjectContext();

    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
