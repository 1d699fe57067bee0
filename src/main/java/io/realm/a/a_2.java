/*
 * Gives every thread its own three maps that count integers per results object, per list and per
 * model object. Each map is created lazily by a ThreadLocal the first time that thread reads it.
 * Because the maps compare keys by reference, two distinct objects that are equal still get
 * separate entries. Any two instances of the class compare equal and share one hash code, so they
 * are interchangeable wherever the factory is used as a key.
 */
package io.realm.a;

import io.reactivex.BackpressureStrategy;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.rx.RxObservableFactory;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps, per thread, identity-keyed counters for each tracked type.
 */
public final class a_2 implements RxObservableFactory {

    /**
     * LATEST keeps only the newest pending item when a consumer falls behind, dropping older ones.
     */
    private static final io.reactivex.BackpressureStrategy d = BackpressureStrategy.LATEST;

    /**
     * The constructor is private, but the enclosing class can still call it, so only the
     * ThreadLocal initializers below create these holders.
     */
    static final class a_3<K> {
        /**
         * IdentityHashMap matches keys with == rather than equals().
         */
        private final Map<K, Integer> a = new IdentityHashMap<>();

        private a_3() { }
    }

    /**
     * initialValue runs on a thread's first get(), so threads never share a map and need no
     * locking.
     */
    private ThreadLocal<a_3<RealmResults>> a =
            new ThreadLocal<a_3<RealmResults>>() {
                @Override
                protected final a_3<RealmResults> initialValue() {
                    return new a_3<>();
                }
            };

    private ThreadLocal<a_3<RealmList>> b =
            new ThreadLocal<a_3<RealmList>>() {
                @Override
                protected final a_3<RealmList> initialValue() {
                    return new a_3<>();
                }
            };

    private ThreadLocal<a_3<RealmModel>> c =
            new ThreadLocal<a_3<RealmModel>>() {
                @Override
                protected final a_3<RealmModel> initialValue() {
                    return new a_3<>();
                }
            };

    /**
     * All instances of this class are equal to each other.
     */
    @Override
    public final boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false.
        return other instanceof a_2;
    }

    @Override
    public final int hashCode() {
        // A constant keeps hashCode consistent with equals, since every instance equals every
        // other.
        return 37;
    }
}
