// Stand-in for Realm Java's io.realm.internal.OsSchemaInfo: the schemas of all classes.
package io.realm.internal;

import java.util.Collection;

public class OsSchemaInfo {
    private final Collection<OsObjectSchemaInfo> objectSchemaInfoList;

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> objectSchemaInfoList) {
        this.objectSchemaInfoList = objectSchemaInfoList;
    }

    public Collection<OsObjectSchemaInfo> getObjectSchemaInfoList() {
        return objectSchemaInfoList;
    }
}
