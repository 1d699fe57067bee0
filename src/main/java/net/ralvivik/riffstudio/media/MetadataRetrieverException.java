/*
 * Checked exception type with no fields or message of its own.
 */
package net.ralvivik.riffstudio.media;

public class MetadataRetrieverException extends Exception {}
