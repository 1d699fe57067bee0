package io.realm;

/**
 * Field accessors of the QueueEntry model, as the annotation processor generates them for the
 * model to implement (QueueEntryRealmProxyInterface).
 */
public interface bd {
    void a(int trackIndex);
    void a(String itemUuid);
    int b();
    void b(int sortIndex);
    int c();
    String d();
}
