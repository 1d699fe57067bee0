// Stand-in for Realm Java's io.realm.internal.OsCollectionChangeSet: the change set of a list or
// query result, worked out from its rows before and after a commit (rows are matched by their
// "@id"; a row kept in place with other values is a change).
package io.realm.internal;

import io.realm.OrderedCollectionChangeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OsCollectionChangeSet implements OrderedCollectionChangeSet {
    private final int[] deletions, insertions, changes;

    private OsCollectionChangeSet(int[] deletions, int[] insertions, int[] changes) {
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    /**
     * Unlike Realm Java, where this change set wraps one worked out by the native object store,
     * this stub builds it here from the two row lists, by a longest common subsequence of their
     * identities.
     */
    public static OsCollectionChangeSet between(List<Object> before, List<Object> after) {
        int n = before.size(), m = after.size();
        // longest common subsequence of the row identities
        int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                common[i][j] = identity(before.get(i)).equals(identity(after.get(j)))
                        ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        List<Integer> deleted = new ArrayList<>(), inserted = new ArrayList<>(), changed = new ArrayList<>();
        int i = 0, j = 0;
        while (i < n && j < m) {
            if (identity(before.get(i)).equals(identity(after.get(j)))) {
                if (!before.get(i).equals(after.get(j))) changed.add(j);
                i++;
                j++;
            } else if (common[i + 1][j] >= common[i][j + 1]) {
                deleted.add(i++);
            } else {
                inserted.add(j++);
            }
        }
        while (i < n) deleted.add(i++);
        while (j < m) inserted.add(j++);
        return new OsCollectionChangeSet(toArray(deleted), toArray(inserted), toArray(changed));
    }

    private static Object identity(Object row) {
        return row instanceof Map ? String.valueOf(((Map<?, ?>) row).get("@id")) : String.valueOf(row);
    }

    private static int[] toArray(List<Integer> indexes) {
        int[] array = new int[indexes.size()];
        for (int k = 0; k < array.length; k++) array[k] = indexes.get(k);
        return array;
    }

    private static Range[] ranges(int[] indexes) {
        List<Range> ranges = new ArrayList<>();
        int k = 0;
        while (k < indexes.length) {
            int start = k;
            while (k + 1 < indexes.length && indexes[k + 1] == indexes[k] + 1) k++;
            ranges.add(new Range(indexes[start], k - start + 1));
            k++;
        }
        return ranges.toArray(new Range[0]);
    }

    @Override public Range[] getDeletionRanges() { return ranges(deletions); }

    @Override public Range[] getInsertionRanges() { return ranges(insertions); }

    @Override public Range[] getChangeRanges() { return ranges(changes); }
}
