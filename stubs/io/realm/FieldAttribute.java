// Stand-in for Realm Java's io.realm.FieldAttribute (the schema API of migrations).
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
