package net.ralvivik.riffplayer.data.queue;

import io.realm.RealmObject;
import io.realm.bd;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored queue entry that refers to an item by uuid and keeps its own sort position and
 * track position.
 */
public class QueueEntry extends RealmObject implements bd {

    private String itemUuid;
    private int sortIndex;
    private int trackIndex;

    public QueueEntry() {
        // A Realm managed proxy needs its object context injected before any field is read.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void a(int trackIndex) { this.trackIndex = trackIndex; }

    public void a(String itemUuid) { this.itemUuid = itemUuid; }

    public int b() { return trackIndex; }

    public void b(int sortIndex) { this.sortIndex = sortIndex; }

    public int c() { return sortIndex; }

    public String d() { return itemUuid; }
}
