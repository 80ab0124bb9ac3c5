/*
 * Keeps a ring of running prefix sums over the last maxEntries-1 added values, so the sum or
 * average of the latest n values costs one subtraction. Each value is shifted by offset and scaled
 * by precision into an int. add writes each new prefix after the last one, sum and average
 * subtract the prefix n slots back, and after freeze both add and clear throw.
 */
package aaa.util;

public final class SumArray implements Cloneable {
    final private int maxEntries;
    final private int precision;
    /**
     * Slots head..tail-1 hold the prefix sums of stored values, and slot lastHead holds the prefix
     * just before head; because one slot is always that base, at most maxEntries-1 values are
     * kept.
     */
    private int[] buffer;
    private int head = 0;
    private int lastHead;
    private int lastTail;
    final private double offset;
    private int tail = 0;
    private int size = 0;
    private boolean freeze = false;

    public SumArray(int maxEntries, int precision, double offset) {
        this.maxEntries = maxEntries;
        this.precision = precision;
        this.buffer = new int[maxEntries];
        this.lastHead = maxEntries - 1;
        this.lastTail = maxEntries - 1;
        this.offset = offset;
    }

    private int next(int i) {
        if (i == maxEntries - 1) {
            return 0;
        } else {
            return i + 1;
        }
    }

    public void clear() {
        if (freeze) {
            throw new IllegalStateException();
        }
        head = 0;
        lastHead = maxEntries - 1;
        tail = 0;
        lastTail = maxEntries - 1;
        size = 0;
        // Zeroes the base slot, which is the prefix before the first value.
        buffer[lastTail] = 0;
    }

    public void copy(SumArray that) {
        if (maxEntries != that.maxEntries || precision != that.precision) {
            throw new IllegalArgumentException();
        }
        head = that.head;
        lastHead = that.lastHead;
        tail = that.tail;
        lastTail = that.lastTail;
        size = that.size;
        System.arraycopy(that.buffer, 0, buffer, 0, maxEntries);
    }

    /**
     * @return true if overflow protection is applied
     */
    public boolean add(double value) {
        value += offset;

        if (freeze) {
            throw new IllegalStateException();
        }

        // On a full ring, head advances and the dropped slot becomes the new base, so size stays
        // at maxEntries-1. With maxEntries 4, the fourth add leaves head at 1 and the base in slot
        // 0.
        int nextTail = next(tail);
        if (nextTail == head) {
            lastHead = head;
            head = next(head);
        } else {
            size++;
        }
        // Example: with precision 100 and offset 0, adding 1.5 and then 2.0 gives slots 150 and
        // 350 over a zero base.
        buffer[tail] = buffer[lastTail] + (int) Math.round(value * precision);

        lastTail = tail;
        tail = nextTail;

        boolean ret;
        // Subtracting the same amount from the base and from every stored slot keeps all
        // differences, and so every sum, unchanged while pulling the ints back from overflow.
        if (buffer[tail] > 1061109567) {
            ret = true;
            // The slot before head is the base prefix of a sum over all stored values.
            buffer[lastHead] -= 1061109567;
            if (head < tail) {
                for (int i = head; i < tail; i++) {
                    buffer[i] -= 1061109567;
                }
            } else {
                for (int i = head; i < maxEntries; i++) {
                    buffer[i] -= 1061109567;
                }
                for (int i = 0; i < tail; i++) {
                    buffer[i] -= 1061109567;
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }

    public double sum(int n) {
        if (n >= maxEntries) {
            DebugLog.warn(String.format("n = %d > maxEntries", n));
        }
        // n is capped by both size and capacity. In the example, sum(1) is (350-150)/100 = 2.0 and
        // sum(2) is (350-0)/100 = 3.5; offset is then removed once per value.
        int availableN = Math.min(n, Math.min(size, maxEntries - 1));
        return sumRaw(availableN);
    }

    private double sumRaw(int availableN) {
        return 1.0 * (buffer[lastTail] - buffer[normalize(lastTail - availableN)]) / precision - offset * availableN;
    }

    public double average(int n) {
        if (n >= maxEntries) {
            DebugLog.warn(String.format("n = %d > maxEntries", n));
        }
        // With nothing stored, availableN is 0 and the result is 0.0/0, which is NaN.
        int availableN = Math.min(n, Math.min(size, maxEntries - 1));
        return sumRaw(availableN) / availableN;
    }

    /**
     * Wraps an index into [0, maxEntries) by repeated steps; sumRaw needs this because lastTail
     * minus n can go negative.
     */
    private int normalize(int i) {
        if (i < 0) {
            do {
                i += maxEntries;
            } while (i < 0);
        } else if (i >= maxEntries) {
            do {
                i -= maxEntries;
            } while (i >= maxEntries);
        }
        return i;
    }

    public static void main(String[] args) {
    }

    @Override
    public Object clone() {
        SumArray sum;
        try {
            sum = (SumArray) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
        // super.clone shares the buffer reference, so a fresh array keeps the copy independent;
        // the freeze flag is copied as is.
        sum.buffer = new int[maxEntries];
        sum.copyBuffer(this);
        return sum;
    }

    private void copyBuffer(SumArray that) {
        System.arraycopy(that.buffer, 0, buffer, 0, maxEntries);
    }

    public void freeze() {
        freeze = true;
    }

    @Override
    public String toString() {
        // Lists the stored prefix sums from head onward, not the added values.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (head < tail) {
            for (int i = head; i < tail; i++) {
                sb.append(buffer[i]);
                sb.append(", ");
            }
        } else {
            for (int i = head; i < maxEntries; i++) {
                sb.append(buffer[i]);
                sb.append(", ");
            }
            for (int i = 0; i < tail; i++) {
                sb.append(buffer[i]);
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }
}
