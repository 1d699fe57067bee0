// Stand-in for SnappyDB's com.snappydb.DB: a key-value store of strings.
package com.snappydb;

public interface DB {

    void put(String key, String value) throws SnappydbException;

    /** Throws when the key is missing. */
    String get(String key) throws SnappydbException;

    void close() throws SnappydbException;
}
