// Stand-in for Realm Java's io.realm.RealmObjectSchema: adds fields to a class of a DynamicRealm;
// every existing row gets the field's default value.
package io.realm;

import java.util.Arrays;
import java.util.List;

/**
 * Adds a field to a class by recording its default and writing that default into each existing
 * row.
 */
public class RealmObjectSchema {
    /** Marks a list field among a table's field defaults. */
    static final Object LIST = new Object();

    private final RealmCache cache;
    private final String className;

    RealmObjectSchema(RealmCache cache, String className) {
        this.cache = cache;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        List<FieldAttribute> attributeList = Arrays.asList(attributes);
        boolean required = fieldType.isPrimitive() || attributeList.contains(FieldAttribute.REQUIRED)
                || attributeList.contains(FieldAttribute.PRIMARY_KEY);
        Object defaultValue = null;
        if (required) {
            if (fieldType == String.class) defaultValue = "";
            else if (fieldType == boolean.class || fieldType == Boolean.class) defaultValue = Boolean.FALSE;
            else defaultValue = RealmCache.convert(0L, fieldType);
        }
        return addWithDefault(fieldName, defaultValue, false);
    }

    /** A list of values, such as strings. */
    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        // The element type is ignored here, as is the schema in the overload below.
        return addWithDefault(fieldName, null, true);
    }

    /** A list of objects of another class. */
    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return addWithDefault(fieldName, null, true);
    }

    private RealmObjectSchema addWithDefault(String fieldName, Object defaultValue, boolean list) {
        cache.table(className).fieldDefaults.put(fieldName, list ? LIST : defaultValue);
        for (RealmObject object : cache.objects(className)) {
            DynamicRealmObject row = (DynamicRealmObject) object;
            // Unlike Realm, which rejects an existing field name even on an empty class, this stub
            // catches a duplicate only when a row exists.
            if (row.values.containsKey(fieldName)) {
                throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
            }
            Object value = defaultValue;
            if (list) {
                RealmList<Object> empty = new RealmList<>();
                empty.bind(cache);
                value = empty;
            }
            row.values.put(fieldName, value);
        }
        return this;
    }
}
