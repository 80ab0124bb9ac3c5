package aaa.util.ds;

import java.util.Arrays;

/**
 * Array-backed stack of fixed capacity that allocates nothing after construction.
 */
public final class Stack<T> {
    private final T[] buffer;
    private int size = 0;

    /**
     * @param type     an array of the element type, for the buffer's runtime type
     * @param capacity how many elements it can hold at most
     */
    public Stack(T[] type, int capacity) {
        buffer = Arrays.copyOf(type, capacity);
    }

    public void push(T e) {
        buffer[size++] = e;
    }

    public T pop() {
        T e = buffer[--size];
        buffer[size] = null;
        return e;
    }

    public void clear() {
        Arrays.fill(buffer, 0, size, null);
        size = 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }
}
