// Stand-in for Realm Java's io.realm.RealmObject: the base of the stored model classes. A model
// object is managed once a Realm created or copied it; it stays valid until it is deleted or its
// Realm file is closed by every instance.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmCache realmCache;
    transient long rowId;
    transient boolean deleted;
    /**
     * Set on what findFirstAsync gives until its load has been delivered to a listener: a listener
     * added meanwhile is told once that it has loaded.
     */
    transient boolean loading;

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        if (!(object instanceof RealmObject)) return object != null;
        RealmObject realmObject = (RealmObject) object;
        return realmObject.realmCache == null || (!realmObject.deleted && !realmObject.realmCache.closed);
    }

    public final boolean isManaged() {
        return realmCache != null;
    }

    public final boolean isLoaded() {
        return !loading;
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmObject realmObject = (RealmObject) object;
        if (realmObject.realmCache == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (!isValid(object)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        if (!realmObject.realmCache.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        realmObject.realmCache.delete(realmObject);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        checkManaged();
        realmCache.addListener(this, listener, loading);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        if (realmCache != null) realmCache.removeListener(this, listener);
    }

    private void checkManaged() {
        if (realmCache == null) {
            throw new IllegalArgumentException("Listeners can only be added to managed objects.");
        }
    }
}
