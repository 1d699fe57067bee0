// Stand-in for Realm Java's io.realm.internal.OsSchemaInfo: the schemas of all classes.
package io.realm.internal;

public class OsSchemaInfo {
}
