/*
 * Declares an empty final class with no fields or methods.
 */
package net.ralvivik.riffplayer;

public final class Stub {

}
