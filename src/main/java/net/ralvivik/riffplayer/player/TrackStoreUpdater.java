package net.ralvivik.riffplayer.player;

import io.realm.Realm;

import net.ralvivik.riffplayer.data.queue.MediaQueues;

public final class TrackStoreUpdater implements MediaStoreChecker.StatusListener {
    
    public TrackStoreUpdater() {}
    
    @Override
    public void onTrackStatusChanged(String trackUuid, boolean isMissing) {
        // Each change opens its own default Realm instance and closes it once the missing flag is
        // written.
        Realm realm = Realm.getDefaultInstance();
        MediaQueues.updateMissingField(realm, trackUuid, isMissing);
        realm.close();
    }
    
}
