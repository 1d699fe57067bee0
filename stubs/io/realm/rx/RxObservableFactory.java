// Stand-in for Realm Java's io.realm.rx.RxObservableFactory: the type the RxJava bridge
// implements; nothing here calls it.
package io.realm.rx;

public interface RxObservableFactory {
}
