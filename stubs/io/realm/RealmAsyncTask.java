// Stand-in for Realm Java's io.realm.RealmAsyncTask: the handle of an asynchronous transaction.
package io.realm;

public final class RealmAsyncTask {

    RealmAsyncTask() {
    }
}
