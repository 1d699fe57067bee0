package io.realm;

/**
 * Field accessors of the QueueEntry model, as the annotation processor generates them for the
 * model to implement (QueueEntryRealmProxyInterface).
 */
public interface QueueEntryRealmProxyInterface {
    void a(int mediaStoreHashSize);
    void a(String waveformJson);
    int b();
    void b(int mediaStoreHashDuration);
    int c();
    String d();
}
