package net.ralvivik.riffstudio.shared;

import android.support.annotation.Nullable;

import io.realm.Realm;

/**
 * Argument and state checks that fail fast with the usual runtime exceptions.
 */
public final class Preconditions {

    private Preconditions() { }

    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }

    public static <T> T checkNotNull(@Nullable T reference, @Nullable Object errorMessage) {
        if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }

    public static void checkState(boolean expression, @Nullable Object errorMessage) {
        if (!expression) throw new IllegalStateException(String.valueOf(errorMessage));
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    public static void checkArgument(boolean expression, @Nullable Object errorMessage) {
        if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    public static void check(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    /** The realm is open, so a transaction can begin on it. */
    public static void checkRealm(@Nullable Realm realm) {
        checkNotNull(realm);
        checkState(!realm.isClosed(), "realm closed");
    }
}
