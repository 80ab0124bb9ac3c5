package aaa.move.view.flattener;

import aaa.move.view.MoveFormula;
import aaa.util.ds.KDTree;

public final class FlattenerView extends MoveFlattenerView {
	/**
	 * Builds a squared-Euclidean tree over the formula's dimension count.
	 */
	public FlattenerView(MoveFormula formula, double depth, boolean useWeightedDecay, double sigma) {
		super(formula, new KDTree.SqrEuclid<>(formula.getDimension()), depth, useWeightedDecay, sigma);
	}
}
