package io.realm.a;

import io.reactivex.BackpressureStrategy;
import io.realm.ai;
import io.realm.ak;
import io.realm.aq;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps, per thread, identity-keyed counters for each tracked type.
 */
public final class a_2 implements b_2 {

    /**
     * Not read anywhere in this class.
     */
    private static final io.reactivex.BackpressureStrategy d = BackpressureStrategy.LATEST;

    /**
     * Counter map keyed by reference identity: two keys that are equals() but distinct objects get
     * separate entries.
     */
    static final class a_3<K> {
        private final Map<K, Integer> a = new IdentityHashMap<>();

        private a_3() { }
    }

    /**
     * Each thread lazily gets its own holder on first get(), so the counters are never shared
     * between threads.
     */
    private ThreadLocal<a_3<aq>> a =
            new ThreadLocal<a_3<aq>>() {
                @Override
                protected final a_3<aq> initialValue() {
                    return new a_3<>();
                }
            };

    private ThreadLocal<a_3<ai>> b =
            new ThreadLocal<a_3<ai>>() {
                @Override
                protected final a_3<ai> initialValue() {
                    return new a_3<>();
                }
            };

    private ThreadLocal<a_3<ak>> c =
            new ThreadLocal<a_3<ak>>() {
                @Override
                protected final a_3<ak> initialValue() {
                    return new a_3<>();
                }
            };

    /**
     * All instances of this class are equal to each other.
     */
    @Override
    public final boolean equals(Object other) {
        return other instanceof a_2;
    }

    @Override
    public final int hashCode() {
        return 37;
    }
}
