// Stand-in for Realm Java's io.realm.DynamicRealmObject: a row read and written by field name,
// as a migration sees it.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicRealmObject extends RealmObject {
    final String className;
    final Map<String, Object> values = new LinkedHashMap<>();

    DynamicRealmObject(String className) {
        this.className = className;
    }

    /**
     * An undefined field throws NullPointerException here and gives null in getString, where Realm
     * throws IllegalArgumentException.
     */
    public int getInt(String fieldName) {
        return ((Number) values.get(fieldName)).intValue();
    }

    public String getString(String fieldName) {
        return (String) values.get(fieldName);
    }

    @SuppressWarnings("unchecked")
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        return (RealmList<DynamicRealmObject>) values.get(fieldName);
    }

    public void set(String fieldName, Object value) {
        if (!values.containsKey(fieldName)) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        values.put(fieldName, value);
    }
}
