package net.ralvivik.riffplayer.player;

import io.realm.Realm;

import net.ralvivik.riffplayer.data.queue.MediaQueues;

public final class TrackStoreUpdater implements MediaStoreChecker.StatusListener {
    
    public TrackStoreUpdater() {}
    
    @Override
    public void onTrackStatusChanged(String trackUuid, boolean isMissing) {
        // Each change opens its own default Realm instance and closes it once the write of the
        // missing flag is handed to a background transaction.
        Realm realm = Realm.getDefaultInstance();
        MediaQueues.updateMissingFieldAsync(realm, trackUuid, isMissing);
        realm.close();
    }
    
}
