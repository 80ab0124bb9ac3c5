/*
 * Builds a concrete recent view backed by a squared-Euclidean k-d tree with as many dimensions as
 * the formula's data points.
 */
package aaa.move.view.recent;

import aaa.move.view.MoveFormula;
import aaa.util.ds.KDTree;

public final class RecentView extends MoveRecentView {
	public RecentView(MoveFormula formula, double depth, int clusterSize, double clusterDivide, double sigma, boolean useWeightedDecay, boolean useClusterDivisor, boolean useGaussianWeightBeforeDecay) {
		// Here depth moves behind clusterDivide.
		super(formula, new KDTree.SqrEuclid<>(formula.getDimension()), clusterSize, clusterDivide, depth, sigma, useWeightedDecay, useClusterDivisor, useGaussianWeightBeforeDecay);
	}
}
