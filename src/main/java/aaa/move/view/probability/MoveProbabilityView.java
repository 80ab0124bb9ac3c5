/*
 * Runs a kNN view over a k-d tree of timed guess factors and re-reads its decay from a
 * ProbabilityViewDepth on every danger query. Logged waves go into the same tree handed to the
 * superclass, so getDanger searches every sample logged so far.
 */
package aaa.move.view.probability;

import aaa.move.WaveData;
import aaa.move.view.Danger;
import aaa.move.view.MoveFormula;
import aaa.move.view.MoveKnnKdeView;
import aaa.util.TimestampedGuessFactor;
import aaa.util.ds.KDTree;

import org.jetbrains.annotations.NotNull;

/**
 * A view based on the probability distribution of guess factors in the kNN nearest data points from the k-d tree. No
 * attempt is done at "flattening".
 */
public abstract class MoveProbabilityView extends MoveKnnKdeView {
	private final KDTree<TimestampedGuessFactor> tree;
	private final MoveFormula formula;
	private final ProbabilityViewDepth viewDepth;

	MoveProbabilityView(MoveFormula formula, KDTree<TimestampedGuessFactor> tree, ProbabilityViewDepth viewDepth) {
		// The defaults are cluster size 64, cluster divisor 1.0, top size 10 and sigma 2/3.
		this(formula, tree, viewDepth, 64, 1.0, 10, 2.0 / 3);
	}

	MoveProbabilityView(MoveFormula formula, KDTree<TimestampedGuessFactor> tree,
						ProbabilityViewDepth viewDepth, int clusterSize, double clusterDivisor, int topSize,
						double sigma) {
		// The second slot, which MoveRecentView fills with depth / (depth + 1), is NaN here
		// because getDanger sets the decay before each query.
		super(formula, tree,
			  sigma, Double.NaN, false, false, true,
			  clusterSize, clusterDivisor, topSize,
			  true);
		this.formula = formula;
		this.tree = tree;
		this.viewDepth = viewDepth;
	}

	@Override
	public void logGuessFactor(WaveData data, double power, double gf) {
		tree.add(formula.getDataPoint(data, power),
				 new TimedGuessFactor(gf, data.globalTime, data.totalHit, data.totalFire));
	}

	@Override
	@NotNull
	public Danger getDanger(WaveData data, double power) {
		super.setDecay(viewDepth.getDepth());
		return super.getDanger(data, power);
	}
}
