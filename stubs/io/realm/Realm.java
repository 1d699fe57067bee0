// Stand-in for Realm Java's io.realm.Realm (an object store over native code that can't run on
// the JVM): objects are kept in memory and written to the configuration's file on each commit
// (see RealmCache); queries read fields by name; asynchronous transactions run later on the
// caller's Looper (the main Looper when it has none) and call back there.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {
    private static final String TAG = "Realm";
    private static volatile RealmConfiguration defaultConfiguration;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    Realm(RealmCache cache) {
        super(cache);
    }

    public static synchronized void init(Context context) {
        // Realm initialises only once and throws IllegalArgumentException for a null context.
        // Here, any later call with a different application context builds a new default
        // configuration, replacing one set by setDefaultConfiguration, and a null context throws
        // NullPointerException.
        if (applicationContext == null || applicationContext != context.getApplicationContext()) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return new Realm(RealmCache.acquire(configuration, false));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        // Any class gets a table here, whereas Realm throws for a class that is not part of the
        // Realm's schema.
        cache.table(clazz);
        return new RealmQuery<>(cache, clazz.getSimpleName(), clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfInWrite();
        if (RealmCache.primaryKeyField(clazz) != null) {
            throw new IllegalStateException("'" + clazz.getSimpleName() + "' has a primary key, use"
                    + " 'createObject(Class<E>, Object)' instead.");
        }
        return create(clazz, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfInWrite();
        if (RealmCache.primaryKeyField(clazz) == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined");
        }
        return create(clazz, primaryKeyValue);
    }

    private <E extends RealmModel> E create(Class<E> clazz, Object primaryKeyValue) {
        E object = RealmCache.newInstance(clazz);
        RealmObject realmObject = (RealmObject) object;
        for (java.lang.reflect.Field field : RealmCache.persistedFields(clazz)) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmCache.set(realmObject, field.getName(), new RealmList<>());
            }
        }
        if (primaryKeyValue != null) {
            RealmCache.set(realmObject, RealmCache.primaryKeyField(clazz).getName(), primaryKeyValue);
        }
        cache.adopt(realmObject, cache.table(clazz));
        return object;
    }

    /** Stores a copy of an unmanaged object (and the unmanaged objects it refers to). */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfInWrite();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        E copy = copy(object, true, new IdentityHashMap<>());
        if (((RealmObject) copy).realmCache == null) {
            cache.adopt((RealmObject) copy, cache.table(copy.getClass()));
        }
        return copy;
    }

    /** Returns an unmanaged deep copy of a managed object. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkIfValid();
        if (!RealmObject.isValid(object) || !((RealmObject) object).isManaged()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return copy(object, false, new IdentityHashMap<>());
    }

    /** Returns unmanaged deep copies of managed objects, in the order given. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        if (realmObjects == null) return new ArrayList<>(0);
        List<E> copies = new ArrayList<>();
        Map<Object, Object> copied = new IdentityHashMap<>();
        for (E object : realmObjects) {
            if (!RealmObject.isValid(object) || !((RealmObject) object).isManaged()) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            copies.add(copy(object, false, copied));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E object, boolean keepManaged, Map<Object, Object> copies) {
        if (!(object instanceof RealmObject)) return object;
        if (keepManaged && ((RealmObject) object).realmCache == cache) return object;
        Object done = copies.get(object);
        if (done != null) return (E) done;
        E copy = (E) RealmCache.newInstance(object.getClass());
        copies.put(object, copy);
        for (java.lang.reflect.Field field : RealmCache.persistedFields(object.getClass())) {
            Object value = RealmCache.get((RealmObject) object, field.getName());
            if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (List<Object>) value) list.add(copy(element, keepManaged, copies));
                value = list;
            } else {
                value = copy(value, keepManaged, copies);
            }
            RealmCache.set((RealmObject) copy, field.getName(), value);
        }
        return copy;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
        } else {
            Log.w(TAG, "Transaction was cancelled in the transaction block.");
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                  final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        // Realm throws IllegalStateException when callbacks are given on a thread without a
        // Looper. Here they fall back to the main thread instead.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        cache.retain();
        final Realm background = new Realm(cache);
        // Realm runs the block on a background thread with its own instance. Here it runs on the
        // Looper thread that queued it, so a long block stalls that thread and its listeners.
        cache.submitAsync(handler, () -> {
            Throwable failure = null;
            try {
                background.beginTransaction();
                try {
                    transaction.execute(background);
                    if (background.isInTransaction()) background.commitTransaction();
                } catch (Throwable e) {
                    failure = e;
                    if (background.isInTransaction()) background.cancelTransaction();
                }
            } finally {
                background.close();
            }
            final Throwable error = failure;
            handler.post(() -> {
                if (error == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(error);
                } else {
                    // Without onError, Realm throws a RealmException on the calling thread when
                    // the transaction fails. Here the failure is only logged.
                    Log.e(TAG, "Async transaction failed", error);
                }
            });
        });
        // Realm's task offers cancel() and isCancelled(). This handle has neither, so a queued
        // transaction cannot be stopped through it.
        return new RealmAsyncTask();
    }

    /** Runs the asynchronous transactions this thread started so far and brings its results up to date. */
    public void refresh() {
        checkIfValid();
        cache.awaitAsyncTransactions();
    }

    private void checkIfInWrite() {
        checkIfValid();
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
