/*
 * Sends each mediator operation to whichever wrapped mediator owns the model class involved, using
 * a class-to-mediator map that is built once in the constructor and never changes. Operations that
 * take a class look that class up directly. Operations that take an object first turn the object's
 * class into its original model class with Util.getOriginalModelClass. Every lookup goes through
 * e, which throws for a class no mediator claimed. The schema map and the transformer check are
 * not routed: they gather results from every mapped mediator.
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Combines several {@link RealmProxyMediator} instances and delegates each call to the one that handles the
 * queried model class.
 */
public final class a_2 extends RealmProxyMediator {

    /**
     * Holds one entry per model class, so a mediator that handles three classes appears three
     * times among the values.
     */
    private final Map<Class<? extends RealmModel>, RealmProxyMediator> a;

    /**
     * Creates a composite of the provided mediators.
     *
     * @param mediators mediators to combine; a class handled by several of them goes to the last one.
     */
    public a_2(RealmProxyMediator... mediators) {
        Map<Class<? extends RealmModel>, RealmProxyMediator> mediatorsByClass = new HashMap<>();
        for (RealmProxyMediator mediator : mediators) {
            for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
                // put replaces any earlier entry. For example, if M1 and M2 both list X, X maps to
                // M2 once the loop finishes.
                mediatorsByClass.put(clazz, mediator);
            }
        }

        // The map is read-only from here on, so the keySet handed out by getModelClasses cannot be
        // changed by callers either.
        this.a = Collections.unmodifiableMap(mediatorsByClass);
    }

    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> objectSchemaInfo = new HashMap<>();
        // A mediator is visited once per class it owns. Repeated putAll calls copy the same
        // entries again, and each call returns a new mutable map.
        for(RealmProxyMediator mediator : a.values()) {
            objectSchemaInfo.putAll(mediator.getExpectedObjectSchemaInfoMap());
        }
        return objectSchemaInfo;
    }

    @Override
    public final ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz,
            OsSchemaInfo schemaInfo) {
        // e throws IllegalArgumentException before the delegate is reached if no mediator handles
        // clazz.
        RealmProxyMediator mediator = e(clazz);
        return mediator.createColumnInfo(clazz, schemaInfo);
    }

    @Override
    public final String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        RealmProxyMediator mediator = e(clazz);
        // Calls the delegate's public getSimpleClassName, not its Impl method.
        return mediator.getSimpleClassName(clazz);
    }

    @Override
    public final <E extends RealmModel> E newInstance(Class<E> clazz, Object json, Row reader,
            ColumnInfo columnInfo,
            boolean update, List<String> excludeFields) {
        RealmProxyMediator mediator = e(clazz);
        return mediator.newInstance(clazz, json, reader, columnInfo, update, excludeFields);
    }

    @Override
    public final Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns a read-only view of the keys, with no copy.
        return a.keySet();
    }

    @Override
    public final <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        // Lookup uses the class returned by Util.getOriginalModelClass for the object, not getClass() directly.
        Class<? extends RealmModel> clazz = Util.getOriginalModelClass(obj.getClass());
        // If no mediator claims the mapped class, e throws, even though the object itself is a
        // RealmModel.
        RealmProxyMediator mediator = e(clazz);
        return mediator.copyOrUpdate(realm, obj, update, cache);
    }

    @Override
    public final <E extends RealmModel> E createDetachedCopy(E realmObject, int currentDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Uses the same class mapping as copyOrUpdate, so detached copies go to the same mediator
        // as copies into the Realm.
        Class<? extends RealmModel> clazz = Util.getOriginalModelClass(realmObject.getClass());
        RealmProxyMediator mediator = e(clazz);
        return mediator.createDetachedCopy(realmObject, currentDepth, cache);
    }

    @Override
    public final boolean transformerApplied() {
        // Returns true only if every mapped mediator reports true. An empty composite returns
        // true. A mediator may be asked once per class it owns.
        for (Map.Entry<Class<? extends RealmModel>, RealmProxyMediator> entry : a.entrySet()) {
            if (!entry.getValue().transformerApplied()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used as the one lookup for every routed call, so the error message is the same everywhere.
     */
    private RealmProxyMediator e(Class<? extends RealmModel> clazz) {
        RealmProxyMediator mediator = a.get(clazz);
        if (mediator == null) {
            throw new IllegalArgumentException(
                    clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return mediator;
    }
}
