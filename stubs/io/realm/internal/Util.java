// Stand-in for Realm Java's io.realm.internal.Util.
package io.realm.internal;

import io.realm.RealmModel;

public class Util {

    /** The model class of an object: the superclass of a generated proxy, else the class itself. */
    @SuppressWarnings("unchecked")
    public static Class<? extends RealmModel> getOriginalModelClass(Class<? extends RealmModel> clazz) {
        if (RealmObjectProxy.class.isAssignableFrom(clazz)) {
            return (Class<? extends RealmModel>) clazz.getSuperclass();
        }
        return clazz;
    }
}
