/*
 * Binary min-heap over double keys, with each value in a parallel array slot beside its key. offer
 * appends at the end and sifts up; pop moves the last entry to the root and sifts down. The arrays
 * double in length when full.
 */
package aaa.util.ds;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class DynamicMinHeap<V> {

    private final int capacity;
    private double[] keys;
    private Object[] values;
    private int size = 0;

    /**
     * Capacity is the smallest power of two above initialSize: 5 (binary 101) gives level 3 and
     * capacity 8, 8 gives 16, and 0 gives 1.
     */
    public DynamicMinHeap(int initialSize) {
        int level = 0;
        for (int t = initialSize; t != 0; t >>= 1) {
            level++;
        }
        capacity = 1 << level;
        keys = new double[capacity];
        values = new Object[capacity];
    }

    private static int parent(int i) {
        return (i - 1) >> 1;
    }

    private static int left(int i) {
        return (i << 1) + 1;
    }

    private static int right(int i) {
        return (i << 1) + 2;
    }

    public void offer(double key, V value) {

        if (size == keys.length) {
            keys = Arrays.copyOf(keys, keys.length << 1);
            values = Arrays.copyOf(values, values.length << 1);
        }

        keys[size] = key;
        values[size] = value;
        size++;

        siftUp();
    }

    private void siftUp() {

        int cursor = size - 1;
        // parent(0) is -1, which ends the loop at the root. Equal keys are not swapped.
        for (int parent = parent(cursor); parent >= 0 && keys[parent] > keys[cursor]; cursor = parent, parent = parent(cursor)) {
            swap(parent, cursor);
        }
    }

    private void swap(int i, int j) {
        double t = keys[i];
        keys[i] = keys[j];
        keys[j] = t;
        Object s = values[i];
        values[i] = values[j];
        values[j] = s;
    }

    public double peekKey() {
        return keys[0];
    }

    @NotNull
    public V peek() {
        return (V) values[0];
    }

    /**
     * Requires a non-empty heap; with size 0 the index size - 1 is -1 and the array access throws.
     */
    public void pop() {
        keys[0] = keys[size - 1];
        values[0] = values[size - 1];
        size--;
        siftDown();
    }

    private void siftDown() {
        // Moves the entry down toward the smaller child until neither child has a smaller key.
        int cursor = 0, left = left(cursor), right = right(cursor);
        while (true) {
            int min = cursor;
            if (left < this.size && this.keys[left] < this.keys[min]) {
                min = left;
            }
            if (right < this.size && this.keys[right] < this.keys[min]) {
                min = right;
            }
            if (min == cursor) {
                return;
            }
            swap(cursor, min);
            cursor = min;
            left = left(cursor);
            right = right(cursor);
        }
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        // Old values stay referenced in the array until they are overwritten.
        size = 0;
    }
}
