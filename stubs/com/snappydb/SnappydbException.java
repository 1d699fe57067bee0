// Stand-in for SnappyDB's com.snappydb.SnappydbException (SnappyDB is a native LevelDB store that
// can't run on the JVM).
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
