// Stand-in for Realm Java's io.realm.BaseRealm: what Realm and DynamicRealm share (write
// transactions, writeCopyTo, close) over the RealmCache of their file.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

abstract class BaseRealm implements Closeable {
    static volatile Context applicationContext;

    final RealmCache cache;
    private boolean inTransaction;
    private boolean closed;

    BaseRealm(RealmCache cache) {
        this.cache = cache;
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        cache.awaitAsyncTransactions();
        cache.writeLock.lock();
        inTransaction = true;
        cache.changeVersion++;
    }

    public void commitTransaction() {
        checkIfInTransaction();
        try {
            cache.commit();
        } finally {
            inTransaction = false;
            cache.writeLock.unlock();
        }
    }

    public void cancelTransaction() {
        checkIfInTransaction();
        try {
            cache.rollback();
        } finally {
            inTransaction = false;
            cache.writeLock.unlock();
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Writes the Realm as it is now to a new file that Realm can open, e.g. as a backup. */
    public void writeCopyTo(File destination) {
        checkIfValid();
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file already exists: " + destination);
        }
        RealmCache.write(destination, cache.toTree());
    }

    @Override
    public void close() {
        if (closed) return;
        if (inTransaction) cancelTransaction();
        closed = true;
        if (cache.fileBacked) cache.release();
    }

    /**
     * No thread check here, whereas Realm also throws IllegalStateException when an instance is
     * used from a thread other than the one that opened it.
     */
    void checkIfValid() {
        if (closed || cache.closed) throw new IllegalStateException("This Realm instance has already been closed.");
    }

    private void checkIfInTransaction() {
        checkIfValid();
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }
}
