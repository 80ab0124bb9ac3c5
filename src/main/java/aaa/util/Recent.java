package aaa.util;

import java.util.ArrayDeque;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Последние полученные вхождения.
 *
 * <p>Проще говоря, очередь определённого размера,
 * где старые записи затираются новыми, если не осталось свободного места.</p>
 */
public class Recent<E> {
    private final int maxEntries;
    private @NotNull final ArrayDeque<E> arrayDeque;

    /**
     * Capacity must be at least 1. With 0, the first add calls remove() on an empty deque and
     * throws NoSuchElementException.
     */
    public Recent(int maxEntries) {
        this.arrayDeque = new ArrayDeque<>(maxEntries);
        this.maxEntries = maxEntries;
    }

    public final void add(@NotNull final E e) {
        // Evicts the oldest entry first, so size never exceeds maxEntries.
        if (arrayDeque.size() == maxEntries) {
            arrayDeque.remove(); // remove first
        }
        // ArrayDeque rejects null, so a null element throws NullPointerException.
        arrayDeque.add(e);
    }

    public final void clear() {
        arrayDeque.clear();
    }

    public final int size() {
        return arrayDeque.size();
    }

    public final boolean isEmpty() {
        return arrayDeque.isEmpty();
    }

    public final @NotNull Iterator<E> iterator() {
        return this.arrayDeque.iterator();
    }

    public final @NotNull Iterator<E> descendingIterator() {
        return this.arrayDeque.descendingIterator();
    }

    /**
     * Throws NoSuchElementException when empty; peekLast returns null instead.
     */
    public final @NotNull E getLast() {
        return this.arrayDeque.getLast();
    }

    public final @Nullable E peekLast() {
        return this.arrayDeque.peekLast();
    }

    @SuppressWarnings("unchecked")
    public final @Nullable E get(int i) {
        // Copies the whole deque on every call. Index 0 is the oldest entry. An out-of-range index
        // throws ArrayIndexOutOfBoundsException.
        return (E) arrayDeque.toArray()[i];
    }

    public static final class Timed<E extends Timestamped> extends Recent<E> {

        public Timed(int maxEntries) {
            super(maxEntries);
        }

        /**
         * @param time время
         * @return наиболее актуальную запись до заданного момента времени либо {@code null}, если таковой не нашлось
         */
        public @Nullable E when(long time) {
            // Walks from newest to oldest and returns the latest-added entry whose time is not
            // after the given time.
            Iterator<E> iterator = descendingIterator();
            while (iterator.hasNext()) {
                final E entry = iterator.next();
                if (entry.getTime() <= time) {
                    return entry;
                }
            }
            return null;
        }

        /**
         * @param time         время
         * @param defaultValue значение, возвращаемое по умолчанию
         * @return наиболее актуальную запись до заданного момента времени либо {@code defaultValue}, если таковой не нашлось
         */
        public @NotNull E when(long time, @NotNull E defaultValue) {
            final E e = when(time);
            if (e == null) {
                return defaultValue;
            } else {
                return e;
            }
        }
    }
}
