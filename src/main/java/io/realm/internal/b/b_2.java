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

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps another {@link m}, while being restricted to the given classes that the wrapped
 * mediator knows.
 */
public final class b_2 extends m {

    private final m a;
    private final Set<Class<? extends ak>> b;

    /**
     * Requested classes the delegate does not know are dropped silently. With a null delegate the
     * allowed set stays empty, so every class-based call fails in e().
     */
    public b_2(m delegate, Collection<Class<? extends ak>> allowedClasses) {
        this.a = delegate;
        Set<Class<? extends ak>> allowedSet = new HashSet<>();
        if (delegate != null) {
            Set<Class<? extends ak>> all = delegate.b();
            for (Class<? extends ak> clazz : allowedClasses) {
                if (all.contains(clazz)) {
                    allowedSet.add(clazz);
                }
            }
        }
        this.b = Collections.unmodifiableSet(allowedSet);
    }

    @Override
    public final Map<Class<? extends ak>, OsObjectSchemaInfo> a() {
        // Keeps only the delegate's entries whose class is in the allowed set.
        Map<Class<? extends ak>, OsObjectSchemaInfo> objectSchemaInfo = new HashMap<>();
        Map<Class<? extends ak>, OsObjectSchemaInfo> unfiltered = a.a();
        for (Map.Entry<Class<? extends ak>, OsObjectSchemaInfo> entry : unfiltered.entrySet()) {
            if (b.contains(entry.getKey())) {
                objectSchemaInfo.put(entry.getKey(), entry.getValue());
            }
        }
        return objectSchemaInfo;
    }

    @Override
    public final c_2 a(Class<? extends ak> clazz,
            OsSchemaInfo schemaInfo) {
        // Checked before delegating, so a disallowed class never reaches the delegate.
        e(clazz);
        return a.a(clazz, schemaInfo);
    }

    @Override
    public final String a(Class<? extends ak> clazz) {
        e(clazz);
        return a.b(clazz);
    }

    @Override
    public final <E extends ak> E a(Class<E> clazz, Object json, n reader,
            c_2 columnInfo, boolean update,
            List<String> excludeFields) {
        e(clazz);
        return a.a(clazz, json, reader, columnInfo, update, excludeFields);
    }

    @Override
    public final Set<Class<? extends ak>> b() {
        return b;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <E extends ak> E a(ad realm, E obj, boolean update,
            Map<ak, l> cache) {
        e(Util.a(obj.getClass()));
        return a.a(realm, obj, update, cache);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <E extends ak> E a(E realmObject, int currentDepth,
            Map<ak, l.a_2<ak>> cache) {
        e(Util.a(realmObject.getClass()));
        return a.a(realmObject, currentDepth, cache);
    }

    @Override
    public final boolean c() {
        return a == null || a.c();
    }

    /**
     * Throws IllegalArgumentException for any class outside the allowed set, even when the
     * delegate itself knows it.
     */
    private void e(Class<? extends ak> clazz) {
        if (!b.contains(clazz)) {
            throw new IllegalArgumentException(
                    clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }
}
