package io.realm;

import net.ralvivik.riffplayer.data.queue.BasicStoredQueue;

/**
 * Field accessors of the StoredQueue model, as the annotation processor generates them for the
 * model to implement (StoredQueueRealmProxyInterface).
 */
public interface StoredQueueRealmProxyInterface {
    String b();
    BasicStoredQueue c();
    RealmList d();
    void a(String uuid);
    void a(BasicStoredQueue info);
    void a(RealmList tracks);
}
