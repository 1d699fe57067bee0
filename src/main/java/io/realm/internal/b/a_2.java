package io.realm.internal.b;

import io.realm.ad;
import io.realm.ak;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Util;
import io.realm.internal.c_2;
import io.realm.internal.l;
import io.realm.internal.m;
import io.realm.internal.n;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Combines several {@link m} instances and delegates each call to the one that handles the
 * queried model class.
 */
public final class a_2 extends m {

    private final Map<Class<? extends ak>, m> a;

    /**
     * Creates a composite of the provided mediators.
     *
     * @param mediators mediators to combine; a class handled by several of them goes to the last one.
     */
    public a_2(m... mediators) {
        Map<Class<? extends ak>, m> mediatorsByClass = new HashMap<>();
        // A later mediator overwrites an earlier one for the same class.
        for (m mediator : mediators) {
            for (Class<? extends ak> clazz : mediator.b()) {
                mediatorsByClass.put(clazz, mediator);
            }
        }

        this.a = Collections.unmodifiableMap(mediatorsByClass);
    }

    @Override
    public final Map<Class<? extends ak>, OsObjectSchemaInfo> a() {
        Map<Class<? extends ak>, OsObjectSchemaInfo> objectSchemaInfo = new HashMap<>();
        for(m mediator : a.values()) {
            objectSchemaInfo.putAll(mediator.a());
        }
        return objectSchemaInfo;
    }

    @Override
    public final c_2 a(Class<? extends ak> clazz,
            OsSchemaInfo schemaInfo) {
        m mediator = e(clazz);
        return mediator.a(clazz, schemaInfo);
    }

    @Override
    public final String a(Class<? extends ak> clazz) {
        m mediator = e(clazz);
        return mediator.b(clazz);
    }

    @Override
    public final <E extends ak> E a(Class<E> clazz, Object json, n reader,
            c_2 columnInfo,
            boolean update, List<String> excludeFields) {
        m mediator = e(clazz);
        return mediator.a(clazz, json, reader, columnInfo, update, excludeFields);
    }

    @Override
    public final Set<Class<? extends ak>> b() {
        return a.keySet();
    }

    @Override
    public final <E extends ak> E a(ad realm, E obj, boolean update,
            Map<ak, l> cache) {
        // Lookup uses the class returned by Util.a for the object, not getClass() directly.
        Class<? extends ak> clazz = Util.a(obj.getClass());
        m mediator = e(clazz);
        return mediator.a(realm, obj, update, cache);
    }

    @Override
    public final <E extends ak> E a(E realmObject, int currentDepth,
            Map<ak, l.a_2<ak>> cache) {
        Class<? extends ak> clazz = Util.a(realmObject.getClass());
        m mediator = e(clazz);
        return mediator.a(realmObject, currentDepth, cache);
    }

    @Override
    public final boolean c() {
        for (Map.Entry<Class<? extends ak>, m> entry : a.entrySet()) {
            if (!entry.getValue().c()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws IllegalArgumentException for any class no mediator handles.
     */
    private m e(Class<? extends ak> clazz) {
        m mediator = a.get(clazz);
        if (mediator == null) {
            throw new IllegalArgumentException(
                    clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return mediator;
    }
}
