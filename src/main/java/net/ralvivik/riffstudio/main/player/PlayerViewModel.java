package net.ralvivik.riffstudio.main.player;

import android.content.Context;
import android.content.res.Resources;

import io.realm.RealmObject;

import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.livedata.RealmObjectLiveData;
import net.ralvivik.riffstudio.infra.LifecycleBase;
import net.ralvivik.riffstudio.player.TransitionProgress;

// The numbers passed to notifyPropertyChanged are the generated binding property ids.
public final class PlayerViewModel extends LifecycleBase {
    public final RealmObjectLiveData<BasicSong> observable = new RealmObjectLiveData<>();

    public final PlayerActions actions;
    public final Resources resources;

    // UI state for View bindings
    public int position;
    public float speed;
    public boolean shuffle;
    public int repeatMode;
    public int sleepTimer;
    public int volume;
    public TransitionProgress playlist;
    public int equalizerPreset;

    public PlayerViewModel(Context context, PlayerActions actions) {
        this.resources = context.getResources();
        this.actions = actions;

        // This view model is the lifecycle owner here. onItemLoaded runs for each object the live
        // data delivers.
        observable.observe(this, this::onItemLoaded);
    }

    public final void setPosition(int positionMs) {
        // Both notifications are skipped when the position is unchanged.
        if (position == positionMs) return;
        position = positionMs;
        notifyPropertyChanged(35);
        notifyPropertyChanged(46);
    }

    public final void setItem(BasicSong item) {
        observable.setObject(item);
    }

    public final void setSpeed(float newSpeed) {
        boolean normalSpeedChanged = newSpeed == 1f && this.speed != 1f || newSpeed != 1f && this.speed == 1f;
        // Same crossing test against 0f: 0 to 0.5 is true, 0.5 to 0.75 is false.
        boolean nullSpeedChanged = newSpeed == 0f && this.speed != 0f || newSpeed != 0f && this.speed == 0f;
        this.speed = newSpeed;
        notifyPropertyChanged(25);
        notifyPropertyChanged(7);
        notifyPropertyChanged(9);
        notifyPropertyChanged(30);
        // These two properties are re-notified only on a crossing. The others fire on every call,
        // even when the value is the same.
        if (normalSpeedChanged) notifyPropertyChanged(28);
        if (nullSpeedChanged) notifyPropertyChanged(16);
    }

    public final void setRepeatMode(int repeat) {
        repeatMode = repeat;
        notifyPropertyChanged(30);
        notifyPropertyChanged(39);
    }

    public final void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
        notifyPropertyChanged(13);
        notifyPropertyChanged(32);
    }

    public final void setSleepTimer(int minutes) {
        sleepTimer = minutes;
        notifyPropertyChanged(41);
        notifyPropertyChanged(6);
    }

    public final void setVolume(int volumeDb) {
        this.equalizerPreset = volumeDb;
        notifyPropertyChanged(33);
        notifyPropertyChanged(14);
    }

    public final BasicSong getItem() {
        // Returns null unless both checks in hasItem pass.
        return hasItem() ? observable.getObject() : null;
    }

    public final boolean hasItem() {
        return observable.getObject() != null &&
                RealmObject.isValid(observable.getObject());
    }

    private void onItemLoaded(BasicSong item) {
        // Notify all current item dependent values
        notifyPropertyChanged(20);
        notifyPropertyChanged(22);
        notifyPropertyChanged(2);
        notifyPropertyChanged(29);
        notifyPropertyChanged(15);
    }
}
