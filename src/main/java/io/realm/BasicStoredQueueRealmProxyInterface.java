package io.realm;

/**
 * Field accessors of the BasicStoredQueue model, as the annotation processor generates them for the
 * model to implement (BasicStoredQueueRealmProxyInterface).
 */
public interface BasicStoredQueueRealmProxyInterface {
    String b();
    String d();
    int c();
    int e();
    long f();
    RealmList g();
    long h();
    long i();
    String j();
    void a(String uuid);
    void b(String name);
    void a(int type);
    void b(int trackCount);
    void a(long totalDuration);
    void a(RealmList artArray);
    void b(long dateCreated);
    void c(long dateModified);
    void c(String key);
}
