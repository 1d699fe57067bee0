// Stand-in for Realm Java's io.realm.internal.OsObjectSchemaInfo: the schema of one class.
package io.realm.internal;

public class OsObjectSchemaInfo {
}
