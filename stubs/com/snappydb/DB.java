// Stand-in for SnappyDB's com.snappydb.DB: a key-value store; values are strings, read back as
// they are or, by class, as JSON (Gson).
package com.snappydb;

public interface DB {

    void put(String key, String value) throws SnappydbException;

    /** Throws when the key is missing. */
    String get(String key) throws SnappydbException;

    /** Throws when the key is missing. */
    <T> T get(String key, Class<T> className) throws SnappydbException;

    void close() throws SnappydbException;
}
