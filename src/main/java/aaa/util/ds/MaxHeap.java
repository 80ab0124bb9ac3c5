/*
 * Keeps at most maxSize key–value pairs with the smallest keys offered so far, in an array-backed
 * binary heap whose root holds the largest retained key. offer appends and sifts up until the heap
 * is full; after that, a smaller key replaces the root and sifts down, and pop removes the root
 * the same way. Unused slots hold negative infinity and null, so siftDown can compare children
 * without checking size.
 */
package aaa.util.ds;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class MaxHeap<V> {
    private final int maxSize;
    @NotNull
    private final double[] keys;
    private final V[] values;
    private int size = 0;

    @SuppressWarnings("unchecked")
    public MaxHeap(int maxSize) {
        this.maxSize = maxSize;
        // Capacity is 2^(bits+1) − 1, where bits is the bit length of maxSize, so every child
        // index of a used slot stays inside the arrays. For example, maxSize 5 (binary 101) gives
        // level 4 and capacity 15, and the last slot, 4, has children 9 and 10.
        int level = 0;
        for (int n = maxSize; n != 0; n >>= 1) {
            level++;
        }
        level++;
        int capacity = (1 << level) - 1;
        this.keys = new double[capacity];
        this.values = (V[]) new Object[capacity];
        clear();
    }

    public void clear() {
        size = 0;
        Arrays.fill(keys, Double.NEGATIVE_INFINITY);
        Arrays.fill(values, null);
    }

    public int size() {
        return size;
    }

    @NotNull
    public double[] getKeys() {
        return keys;
    }

    public V[] getValues(@NotNull V[] arr) {
        // The copy holds the first size values in heap order, not sorted, in an array of arr's
        // runtime type.
        return Arrays.copyOf(values, size, (Class<? extends V[]>) arr.getClass());
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void offer(double key, V value) {
        if (size < maxSize) {
            keys[size] = key;
            values[size] = value;
            size++;
            siftUp();
        } else if (key < keys[0]) {
            keys[0] = key;
            values[0] = value;
            siftDown();
        }
    }

    private void siftUp() {
        int cursor = size - 1;
        while (true) {
            int parent = parent(cursor);
            if (parent < 0 || !(keys[parent] < keys[cursor])) {
                break;
            }
            swap(cursor, parent);
            cursor = parent;
        }
    }

    private void siftDown() {
        int cursor = 0;
        while (true) {
            int left = left(cursor);
            int right = right(cursor);
            // Slots past size hold negative infinity, so the walk stops at the heap's edge; on
            // equal children it goes left.
            if (keys[cursor] < keys[left] || keys[cursor] < keys[right]) {
                if (keys[left] >= keys[right]) {
                    swap(left, cursor);
                    cursor = left;
                } else {
                    swap(right, cursor);
                    cursor = right;
                }
            } else {
                break;
            }
        }
    }

    private int parent(int i) {
        return i - 1 >> 1;
    }

    private void swap(int i, int j) {
        double t = keys[i];
        keys[i] = keys[j];
        keys[j] = t;
        V s = values[i];
        values[i] = values[j];
        values[j] = s;
    }

    private int left(int i) {
        return (i << 1) + 1;
    }

    private int right(int i) {
        return (i << 1) + 2;
    }

    public void pop() {
        // Requires a non-empty heap; the vacated last slot is reset before siftDown so it can
        // never win a child comparison.
        keys[0] = keys[size - 1];
        values[0] = values[size - 1];
        keys[size - 1] = Double.NEGATIVE_INFINITY;
        values[size - 1] = null;
        size--;
        siftDown();
    }

    public double peekKey() {
        return keys[0];
    }

    @NotNull
    public V peek() {
        return values[0];
    }

    boolean isFull() {
        return size == maxSize;
    }
}
