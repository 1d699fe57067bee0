package io.realm;

/**
 * Field accessors of the StoredQueueTrack model, as the annotation processor generates them for the
 * model to implement (StoredQueueTrackRealmProxyInterface).
 */
public interface StoredQueueTrackRealmProxyInterface {
    String b();
    String c();
    String d();
    String e();
    String f();
    String g();
    int h();
    float i();
    float j();
    boolean l();
    int m();
    int n();
    void a(String uuid);
    void b(String title);
    void c(String artist);
    void d(String album);
    void e(String source);
    void f(String uri);
    void a(int duration);
    void a(float startOffset);
    void b(float endOffset);
    void a(boolean missingFields);
    void b(int mediaStoreHashSize);
    void c(int mediaStoreHashDuration);
}
