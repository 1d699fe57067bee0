package io.realm;

/**
 * Field accessors of the Bookmark model, as the annotation processor generates them for the
 * model to implement (BookmarkRealmProxyInterface).
 */
public interface BookmarkRealmProxyInterface {
    void a(String uuid);
    String b();
    void b(long createdAt);
    void c(long modifiedAt);
    void b(String name);
    void a(int type);
    void a(long position);
    void c(String songUuid);
    int c();
    String d();
    long e();
    String f();
    long g();
    long h();
}
