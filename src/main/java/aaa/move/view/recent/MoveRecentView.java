/*
 * Runs a kNN view over a k-d tree of timed guess factors with a fixed decay derived from depth.
 * Each wave is logged into the same tree the superclass queries.
 */
package aaa.move.view.recent;

import aaa.move.WaveData;
import aaa.move.view.MoveFormula;
import aaa.move.view.MoveKnnKdeView;
import aaa.util.TimestampedGuessFactor;
import aaa.util.ds.KDTree;

/**
 * Recency-weighted kNN view; the depth is turned into a decay factor of depth / (depth + 1).
 */
@SuppressWarnings({"TypeMayBeWeakened", "TypeParameterExplicitlyExtendsObject"})
public abstract class MoveRecentView extends MoveKnnKdeView {
	private final MoveFormula formula;
	private final KDTree<TimestampedGuessFactor> tree;

	MoveRecentView(MoveFormula formula, KDTree<TimestampedGuessFactor> tree,
				   int clusterSize, double clusterDivide, double depth,
				   double sigma, boolean useWeightedDecay, boolean useClusterDivisor, boolean useGaussianWeightBeforeDecay) {
		// depth / (depth + 1) turns depth 9 into a decay of 0.9 and depth 0 into 0, and the
		// top-size slot is fixed at 0.
		super(formula, tree,
			  sigma, (depth / (depth + 1)), true, useWeightedDecay, useClusterDivisor,
			  clusterSize, clusterDivide, 0,
			  useGaussianWeightBeforeDecay);
		this.formula = formula;
		this.tree = tree;
	}

	@Override
	public void logGuessFactor(WaveData data, double power, double gf) {
		tree.add(formula.getDataPoint(data, power),
				 new TimedGuessFactor(gf, data.globalTime, data.totalHit, data.totalFire));
	}
}
