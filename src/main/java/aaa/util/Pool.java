/*
 * Fixed-size object pool: the constructor builds capacity objects from the factory up front,
 * acquire hands them out in order, and clear rewinds so all of them are reused without new
 * allocation.
 */
package aaa.util;

import java.lang.reflect.Array;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public final class Pool<T> {

	public interface Factory<T> {
		T build();
	}

	private T[] buffer;
	private int free;

	public Pool(int capacity, Factory<T> factory) {
		final T el = factory.build();
		// Capacity must be at least 1, since slot 0 always receives el.
		buffer = createBuffer(capacity, el.getClass());
		buffer[0] = el;
		for (int i = 1; i < capacity; ++i) {
			buffer[i] = factory.build();
		}
		free = 0;
	}

	@Contract(pure = true)
	private T[] createBuffer(int capacity, Class<?> klass) {
		// Unchecked cast: the array is created with the runtime class of the first element.
		return (T[])Array.newInstance(klass, capacity);
	}

	/**
	 * Returns null once all capacity objects have been handed out since the last clear.
	 */
	public @Nullable T acquire() {
		if (free != buffer.length) {
			return buffer[free++];
		}
		return null;
	}

	public void clear() {
		free = 0;
	}

}
