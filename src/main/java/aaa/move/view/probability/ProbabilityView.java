package aaa.move.view.probability;

import aaa.move.view.MoveFormula;
import aaa.util.ds.KDTree;

/**
 * A view based on the probability distribution of guess factors in the kNN nearest data points from the k-d tree. No
 * attempt is done at "flattening".
 */
public final class ProbabilityView extends MoveProbabilityView {
	/**
	 * The tree uses squared Euclidean distance over the formula's dimension count.
	 */
	public ProbabilityView(MoveFormula formula, ProbabilityViewDepth viewDepth) {
		super(formula, new KDTree.SqrEuclid<>(formula.getDimension()), viewDepth);
	}

	/**
	 * Takes sigma first but passes it to the parent last; keep the order straight.
	 */
	public ProbabilityView(MoveFormula formula, ProbabilityViewDepth viewDepth,
						   double sigma, int clusterSize, double clusterDivisor, int topSize) {
		super(formula, new KDTree.SqrEuclid<>(formula.getDimension()), viewDepth, clusterSize, clusterDivisor, topSize, sigma);
	}
}
