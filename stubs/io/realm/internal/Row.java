// Stand-in for Realm Java's io.realm.internal.Row: one stored row.
package io.realm.internal;

public interface Row {
}
