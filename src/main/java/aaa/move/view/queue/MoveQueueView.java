/*
 * Keeps a fixed-size table of logged data points and answers each danger query with the guess
 * factor of the single closest stored point. Rows fill in order until maxEntries is reached and
 * are then overwritten oldest first, and the subclass supplies the distance.
 */
package aaa.move.view.queue;

import aaa.move.WaveData;
import aaa.move.view.Danger;
import aaa.move.view.DangerView;
import aaa.move.view.MoveFormula;
import aaa.move.view.WeightedDanger;

import org.jetbrains.annotations.NotNull;

/**
 * Nearest-neighbour search - naive implementation using a plain array of data points, filled as a ring buffer.
 * Each row holds the data point followed by its guess factor.
 */
public abstract class MoveQueueView implements DangerView {
	private final MoveFormula formula;
	private final int dimension;
	/**
	 * Each row holds the dimension coordinates copied from the formula's point, then the guess
	 * factor in its last column.
	 */
	private final double[][] points;
	private final int capacity;
	private int maxEntries;
	private int size;
	private int oldest;

	MoveQueueView(MoveFormula formula, int dimension, int capacity) {
		this.formula = formula;
		this.dimension = dimension;
		this.maxEntries = capacity;
		this.capacity = capacity;
		this.points = new double[this.capacity][dimension + 1];
		this.size = 0;
		this.oldest = 0;
	}

	private double get(int i) {
		return points[i][dimension + 0];
	}

	private void set(int i, double[] point, double gf) {
		System.arraycopy(point, 0, points[i], 0, dimension);
		points[i][dimension + 0] = gf;
	}

	/**
	 * This is a linear scan of the filled rows. The strict < keeps the first row on ties, and -1
	 * comes back only when size is 0.
	 */
	private int search(double[] point) {
		double bestDist = Double.POSITIVE_INFINITY;
		int bestIndex = -1;
		for (int i = 0, n = size; i < n; i++) {
			double[] p = points[i];
			double dist = dist(p, point);
			if (dist < bestDist) {
				bestDist = dist;
				bestIndex = i;
			}
		}
		return bestIndex;
	}

	abstract double dist(double[] a, double[] b);

	@Override
	public void logGuessFactor(WaveData data, double power, double gf) {
		double[] point = formula.getDataPoint(data, power);
		// With capacity 3, the fourth log overwrites row 0 and sets oldest to 1. The sixth
		// overwrites row 2 and wraps oldest back to 0.
		if (size < this.maxEntries) {
			set(size, point, gf);
			size++;
		} else {
			set(oldest, point, gf);
			oldest++;
			if (oldest >= this.maxEntries) {
				oldest = 0;
			}
		}
	}

	@Override
	@NotNull
	public Danger getDanger(WaveData data, double power) {
		if (size > 0) {
			double[] point = formula.getDataPoint(data, power);
			int index = search(point);
			assert index != -1;
			double gf = get(index);
			double weight = 1.0;
			return new WeightedDanger(new double[]{gf}, new double[]{weight}, weight);
		} else {
			// With nothing logged, the result holds no guess factors but still has a total weight
			// of 1.0.
			return new WeightedDanger(new double[0], new double[0], 1.0);
		}
	}

	public void setMaxEntries(int maxEntries) {
		// The clamp keeps the ring from indexing past the rows allocated in the constructor.
		this.maxEntries = Math.min(maxEntries, capacity);
	}
}
