package io.realm;

/**
 * Field accessors of the BasicSong model, as the annotation processor generates them for the
 * model to implement (BasicSongRealmProxyInterface).
 */
public interface BasicSongRealmProxyInterface {
    void a(float playbackRate);
    void a(int bookmarkCount);
    void a(String uuid);
    void a(boolean starred);
    String b();
    void b(float pitch);
    void b(int mediaStoreHashSize);
    void b(String title);
    void b(boolean hidden);
    String c();
    void c(int mediaStoreHashDuration);
    void c(String artist);
    String d();
    void d(int position);
    void d(String album);
    String e();
    void e(String mediaStoreUri);
    String f();
    void f(String filePath);
    String g();
    void g(String genre);
    String h();
    int i();
    boolean j();
    boolean l();
    float m();
    float n();
    int o();
    int p();
    int q();
}
