package io.realm;

/**
 * Field accessors of the BasicSetlist model, as the annotation processor generates them for the
 * model to implement (BasicSetlistRealmProxyInterface).
 */
public interface BasicSetlistRealmProxyInterface {
    void a(int songCount);
    void a(long totalDurationMs);
    void a(RealmList artUris);
    void a(String uuid);
    String b();
    void b(long createdAt);
    void b(String name);
    String c();
    void c(long modifiedAt);
    int d();
    long e();
    RealmList f();
    long g();
    long h();
}
