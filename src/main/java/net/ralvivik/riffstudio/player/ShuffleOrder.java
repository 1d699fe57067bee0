/*
 * Builds a random play order over size slots whose first entry is a chosen or random index, then
 * answers which index follows a given one. shuffle must run before nextIndex: it fills order with
 * a permutation and indexMap with the reverse mapping from an index to its slot, which nextIndex
 * uses to step one slot forward.
 */
package net.ralvivik.riffstudio.player;

import android.util.SparseIntArray;

import java.util.Random;

public final class ShuffleOrder {
    final SparseIntArray indexMap = new SparseIntArray();

    int[] order = new int[0];

    private int size;

    public final void shuffle(int size, int firstIndex) {
        this.size = size;
        indexMap.clear();
        order = new int[size];
        if (size == 0) {
            return;
        }
        // create defaults
        for (int i = 0; i < size; i++) {
            order[i] = i;
        }
        // perform shuffle
        Random random = new Random();
        if (firstIndex == -1) {
            firstIndex = random.nextInt(order.length);
        }
        // The swap keeps a valid permutation: size 3 with firstIndex 2 gives [2,1,0], and the loop
        // then shuffles only slot 1 onward.
        order[0] = firstIndex;
        order[firstIndex] = 0;
        for (int i = 1; i < size - 1; i++) {
            int j = random.nextInt(size - i) + i;
            int temp = order[j];
            order[j] = order[i];
            order[i] = temp;
        }
        // prebuild Index Map
        for (int i = 0; i < order.length; i++) {
            indexMap.put(order[i], i);
        }
    }

    public final int nextIndex(int currentIndex) {
        int index = indexMap.get(currentIndex);
        if (index < size - 1)
            return order[index + 1];
        // -1 means the index sits in the last slot, so the order is exhausted.
        return -1;
    }
}
