/*
 * Realm-stored queue made of a uuid primary key, a link to the BasicStoredQueue summary that
 * shares that uuid, and the ordered track list. MediaQueues creates both objects under one uuid
 * and looks either one up by it. StoredQueueTrack's owningQueue links back through the tracks
 * list.
 */
package net.ralvivik.riffplayer.data.queue;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.StoredQueueRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

public class StoredQueue extends RealmObject implements StoredQueueRealmProxyInterface {

    @PrimaryKey

    private String uuid;

    private BasicStoredQueue info;

    /**
     * The order is significant: removal by position and insertion after a given track index into
     * this list.
     */
    private RealmList<StoredQueueTrack> tracks;

    public StoredQueue() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String b() {
        return uuid;
    }

    @Override
    public BasicStoredQueue c() {
        return info;
    }

    @Override
    public RealmList d() {
        return tracks;
    }

    @Override
    public void a(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void a(BasicStoredQueue info) {
        this.info = info;
    }

    @Override
    public void a(RealmList tracks) {
        this.tracks = tracks;
    }

    public String getUuid() {
        return b();
    }

    public BasicStoredQueue getInfo() {
        return c();
    }

    public RealmList<StoredQueueTrack> getTracks() {
        return d();
    }
}
