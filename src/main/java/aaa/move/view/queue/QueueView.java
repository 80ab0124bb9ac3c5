package aaa.move.view.queue;

import aaa.move.view.MoveFormula;

/**
 * Nearest-neighbour search over a plain array of data points, using squared Euclidean distance.
 */
public final class QueueView extends MoveQueueView {
	private final int dimensions;

	public QueueView(MoveFormula formula, int capacity) {
		super(formula, formula.getDimension(), capacity);
		this.dimensions = formula.getDimension();
	}

	@Override
	double dist(double[] a, double[] b) {
		double dist = 0;
		for (int i = 0; i < dimensions; i++) {
			double diff = a[i] - b[i];
			dist += diff * diff;
		}
		return dist;
	}
}
