/*
 * Limits a delegate mediator to the requested classes that the delegate also knows. That set is
 * computed once in the constructor and cannot be changed afterwards. Each class-specific call
 * checks its class against the set through e and then passes the call to the delegate unchanged.
 * The schema map is the delegate's map with the other classes removed. With a null delegate the
 * set is empty, so every checked call throws before the delegate is used, and transformerApplied
 * reports true.
 */
package io.realm.internal.b;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Util;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps another {@link RealmProxyMediator}, while being restricted to the given classes that the wrapped
 * mediator knows.
 */
public final class b_2 extends RealmProxyMediator {

    /**
     * The wrapped mediator. It may be null.
     */
    private final RealmProxyMediator a;
    /**
     * The classes that are both requested and known to the delegate. Calls are accepted only for
     * these.
     */
    private final Set<Class<? extends RealmModel>> b;

    public b_2(RealmProxyMediator delegate, Collection<Class<? extends RealmModel>> allowedClasses) {
        this.a = delegate;
        Set<Class<? extends RealmModel>> allowedSet = new HashSet<>();
        // Requested classes the delegate does not know are dropped without an error. For example,
        // a request for {A, B} on a delegate that knows {A, C} gives {A}.
        if (delegate != null) {
            Set<Class<? extends RealmModel>> all = delegate.getModelClasses();
            for (Class<? extends RealmModel> clazz : allowedClasses) {
                if (all.contains(clazz)) {
                    allowedSet.add(clazz);
                }
            }
        }
        // Being read-only lets getModelClasses return this set directly.
        this.b = Collections.unmodifiableSet(allowedSet);
    }

    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> objectSchemaInfo = new HashMap<>();
        // Each call asks the delegate for its full map and builds a new filtered copy.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> unfiltered = a.getExpectedObjectSchemaInfoMap();
        for (Map.Entry<Class<? extends RealmModel>, OsObjectSchemaInfo> entry : unfiltered.entrySet()) {
            if (b.contains(entry.getKey())) {
                objectSchemaInfo.put(entry.getKey(), entry.getValue());
            }
        }
        return objectSchemaInfo;
    }

    @Override
    public final ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz,
            OsSchemaInfo schemaInfo) {
        // e only validates. It throws IllegalArgumentException for a class outside the set and
        // otherwise does nothing.
        e(clazz);
        return a.createColumnInfo(clazz, schemaInfo);
    }

    @Override
    public final String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        e(clazz);
        return a.getSimpleClassName(clazz);
    }

    @Override
    public final <E extends RealmModel> E newInstance(Class<E> clazz, Object json, Row reader,
            ColumnInfo columnInfo, boolean update,
            List<String> excludeFields) {
        e(clazz);
        return a.newInstance(clazz, json, reader, columnInfo, update, excludeFields);
    }

    @Override
    public final Set<Class<? extends RealmModel>> getModelClasses() {
        return b;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        // The check uses the object's original model class, but the object itself is what gets
        // forwarded.
        e(Util.getOriginalModelClass(obj.getClass()));
        return a.copyOrUpdate(realm, obj, update, cache);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <E extends RealmModel> E createDetachedCopy(E realmObject, int currentDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        e(Util.getOriginalModelClass(realmObject.getClass()));
        return a.createDetachedCopy(realmObject, currentDepth, cache);
    }

    @Override
    public final boolean transformerApplied() {
        // A null delegate counts as applied. Otherwise the delegate's answer is returned
        // unchanged.
        return a == null || a.transformerApplied();
    }

    /**
     * Throws rather than returning a flag, so no forwarding call can reach the delegate for a
     * class outside the set.
     */
    private void e(Class<? extends RealmModel> clazz) {
        if (!b.contains(clazz)) {
            throw new IllegalArgumentException(
                    clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }
}
