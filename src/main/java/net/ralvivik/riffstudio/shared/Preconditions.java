package net.ralvivik.riffstudio.shared;

/** Argument and state checks that fail fast with the usual exceptions. */
public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void check(boolean expression) {
        checkState(expression, null);
    }

    public static void checkArgument(boolean expression) {
        checkArgument(expression, null);
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The realm must be there before a transaction is begun or committed on it. */
    public static void checkRealm(Object realm) {
        checkNotNull(realm);
    }
}
