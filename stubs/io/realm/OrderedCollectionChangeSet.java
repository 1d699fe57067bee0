// Stand-in for Realm Java's io.realm.OrderedCollectionChangeSet: what changed in a RealmList or
// RealmResults since its listener last ran, as index ranges of the old (deletions) and the new
// (insertions, changes) contents.
package io.realm;

public interface OrderedCollectionChangeSet {

    Range[] getDeletionRanges();

    Range[] getInsertionRanges();

    Range[] getChangeRanges();

    class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }
}
