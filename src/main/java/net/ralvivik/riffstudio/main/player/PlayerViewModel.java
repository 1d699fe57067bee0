/*
 * Holds the player screen's UI state in public fields and raises binding property notifications
 * whenever that state changes, so bound views read it again. The current song is held in a
 * Realm-backed live object, and the model observes that object with itself as lifecycle owner.
 * Each time a song loads, every song-dependent property is notified. Each setter writes its field
 * before notifying, so listeners read the new value; only setPosition ignores an unchanged input.
 */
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
    public float slideOffset;
    public boolean hoverPlayerShown;
    public int topInset;
    public int zoomLevel;
    public int repeatMode;
    public TransitionProgress loopWindow;
    public int interfaceMode;

    public PlayerViewModel(Context context, PlayerActions actions) {
        this.resources = context.getResources();
        this.actions = actions;

        observable.observe(this, this::onItemLoaded);
    }

    public final void setPosition(int positionMs) {
        // Setting the same position twice returns here, so it causes no rebinding.
        if (position == positionMs) return;
        position = positionMs;
        notifyPropertyChanged(35);
        notifyPropertyChanged(46);
    }

    public final void setItem(BasicSong item) {
        observable.setObject(item);
    }

    public final void setSlideOffset(float newOffset) {
        // Each flag is true only when the offset crosses exactly 1 or exactly 0, in either
        // direction. For example, 0.5 to 1 or 1 to 0.8 sets fullOffsetChanged, while 0.3 to 0.6
        // sets neither. Both flags must be computed before the field is overwritten.
        boolean fullOffsetChanged = newOffset == 1f && this.slideOffset != 1f || newOffset != 1f && this.slideOffset == 1f;
        boolean zeroOffsetChanged = newOffset == 0f && this.slideOffset != 0f || newOffset != 0f && this.slideOffset == 0f;
        this.slideOffset = newOffset;
        notifyPropertyChanged(25);
        notifyPropertyChanged(7);
        notifyPropertyChanged(9);
        notifyPropertyChanged(30);
        // Unlike the four notifications above, which fire on every call, 28 and 16 fire only on a
        // crossing.
        if (fullOffsetChanged) notifyPropertyChanged(28);
        if (zeroOffsetChanged) notifyPropertyChanged(16);
    }

    public final void setTopInset(int inset) {
        topInset = inset;
        notifyPropertyChanged(30);
        notifyPropertyChanged(39);
    }

    public final void setHoverPlayerShown(boolean shown) {
        this.hoverPlayerShown = shown;
        notifyPropertyChanged(13);
        notifyPropertyChanged(32);
    }

    public final void setZoomLevel(int level) {
        zoomLevel = level;
        notifyPropertyChanged(41);
        notifyPropertyChanged(6);
    }

    public final void setInterfaceMode(int mode) {
        this.interfaceMode = mode;
        notifyPropertyChanged(33);
        notifyPropertyChanged(14);
    }

    public final BasicSong getItem() {
        // Returns null both when no song is set and when the held Realm object is no longer valid,
        // for example after it was deleted.
        return hasItem() ? observable.getObject() : null;
    }

    public final boolean hasItem() {
        return observable.getObject() != null &&
                RealmObject.isValid(observable.getObject());
    }

    /**
     * The item argument is not read; the notifications only make bound views fetch their
     * song-dependent values again.
     */
    private void onItemLoaded(BasicSong item) {
        // Notify all current item dependent values
        notifyPropertyChanged(20);
        notifyPropertyChanged(22);
        notifyPropertyChanged(2);
        notifyPropertyChanged(29);
        notifyPropertyChanged(15);
    }
}
