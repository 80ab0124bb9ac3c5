/*
 * Holds the last maxEntries doubles and keeps their running sum, so getSum needs no loop. add
 * evicts the oldest entry and subtracts it before adding the new one.
 */
package aaa.util;

import java.util.ArrayDeque;

import org.jetbrains.annotations.NotNull;

public final class SumQueue {
    private final int maxEntries;

    private @NotNull final ArrayDeque<Double> arrayDeque = new ArrayDeque<>();

    private double sum = 0;

    public SumQueue(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public void add(double e) {
        if (arrayDeque.size() == maxEntries) {
            sum -= arrayDeque.getFirst();
            arrayDeque.removeFirst(); // remove first
        }

        sum += e;
        arrayDeque.addLast(e);
    }

    public void clear() {
        sum = 0;
        arrayDeque.clear();
    }

    public double getSum() {
        return sum;
    }

    public double getAverage() {
        // On an empty queue this is 0.0/0, which is NaN.
        return sum / arrayDeque.size();
    }
}
