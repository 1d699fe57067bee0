// Stand-in for Realm Java's io.realm.internal.ColumnInfo: the column layout of one class.
package io.realm.internal;

public abstract class ColumnInfo {
}
