/*
 * Binds setlists from Realm results into item view models and sets two separate flags on each. The
 * subtitle flag is set when the item's uuid equals the stored name, marking the playing setlist.
 * The title flag is set when the position is selected in the base adapter's selection. Change
 * listeners are attached to the data as RealmResults. setSelectedName refreshes only the rows for
 * the old and new uuid, found by a linear scan.
 */
package net.ralvivik.riffstudio.main.master;

import android.content.Context;
import android.support.annotation.Nullable;

import io.realm.OrderedRealmCollection;
import io.realm.RealmResults;
import io.realm.OrderedRealmCollectionChangeListener;

import java.util.Objects;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.infra.FeatureItem;
import net.ralvivik.riffstudio.infra.adapter.base.RealmAdapter;

/**
 * Adapter showing the setlists, marking the playing one.
 */
public final class SetlistMasterAdapter
		extends RealmAdapter {

	private final SetlistSelectionListener listener;
	/**
	 * Compared against getUuid(), not the display name, to mark the playing setlist.
	 */
	private String selectedName;


public SetlistMasterAdapter(Context context, SetlistSelectionListener listener) {
	super(context);
	this.listener = listener;
}

@Override public FeatureItem<BasicSetlist> createViewModel() {
	return new MasterItem(context.getResources(), listener);
}

@Override public int getSongViewType() {
	return R.layout.item_setlist;
}

@Override public int getFooterViewType() {
	return R.layout.item_master_footer;
}

@Override public void bindItem(FeatureItem holder, Object data, int position) {
	BasicSetlist item = (BasicSetlist) data;
	MasterItem hl = (MasterItem) holder;
	hl.setItem(item);
	// A null stored name marks no row as playing.
	boolean isPlaying = selectedName != null && selectedName.equals(item.getUuid());
	hl.subtitle.set(isPlaying);
	boolean isSelected = isSelected(position);
	hl.title.set(isSelected);
}

@Override public void addListener(OrderedRealmCollection data, OrderedRealmCollectionChangeListener changeListener) {
	// The cast needs the data to be RealmResults; any other OrderedRealmCollection throws a
	// ClassCastException.
	RealmResults realmResults = (RealmResults) data;
	realmResults.addChangeListener(changeListener);
}

@Override public void removeListener(OrderedRealmCollection data, OrderedRealmCollectionChangeListener changeListener) {
	RealmResults realmResults = (RealmResults) data;
	realmResults.removeChangeListener(changeListener);
}

/**
 * Marks the setlist with the given name, refreshing the old and the new one.
 * @param setlistName the setlist to mark, or null for none
 */
public void setSelectedName(String setlistName) {
	// Objects.equals also treats two nulls as equal, so an unchanged name returns without
	// refreshing anything.
	if (Objects.equals(selectedName, setlistName)) {
		return;
	}
	String oldName = selectedName;
	selectedName = setlistName;
	// Before the data loads only the field changes; bindItem reads it when rows are first bound.
	if (isDataLoaded()) {
		RealmResults<BasicSetlist> db = (RealmResults<BasicSetlist>) data;
		// The old row is refreshed too so that its mark is cleared; each lookup scans the results
		// from the start.
		int index = indexOfName(db, oldName);
		if (index >= 0) {
			notifyItemChanged(index);
		}
		index = indexOfName(db, selectedName);
		if (index >= 0) {
			notifyItemChanged(index);
		}
	}
}

/**
 * Returns the first index whose uuid equals the name, or -1; a null name returns -1 without
 * scanning.
 */
private static int indexOfName(RealmResults<BasicSetlist> db, @Nullable String name) {
	if (name == null) {
		return -1;
	}
	int index = 0;
	for (BasicSetlist setlist : db) {
		if (setlist.getUuid().equals(name)) {
			return index;
		}
		++index;
	}
	return -1;
}
}
