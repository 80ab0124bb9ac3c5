/*
 * Runs a kNN view over a k-d tree of timed guess factors and logs each wave into the tree shared
 * with the superclass. Its decay is re-read from a ProbabilityViewDepth before each danger query.
 */
package aaa.move.view.tick;

import aaa.move.WaveData;
import aaa.move.view.Danger;
import aaa.move.view.MoveFormula;
import aaa.move.view.MoveKnnKdeView;
import aaa.move.view.probability.ProbabilityViewDepth;
import aaa.util.TimestampedGuessFactor;
import aaa.util.ds.KDTree;

import org.jetbrains.annotations.NotNull;

/**
 * kNN view whose decay is taken from a {@link ProbabilityViewDepth} before each danger query.
 */
public abstract class MoveTickFlattenerView extends MoveKnnKdeView {
	private static final int CLUSTER_SIZE = 32;
	private static final int TOP_SIZE = 10;
	private final MoveFormula formula;
	private final KDTree<TimestampedGuessFactor> tree;
	private final ProbabilityViewDepth viewDepth;

	MoveTickFlattenerView(MoveFormula formula, KDTree<TimestampedGuessFactor> tree,
						  ProbabilityViewDepth viewDepth) {
		// The settings are fixed: sigma 2/3, cluster size 32 with divisor 0.0, and top size 10.
		// The decay slot starts as NaN, and the fifth flag, which MoveRecentView passes as
		// useClusterDivisor, is off.
		super(formula, tree,
			  2.0 / 3, Double.NaN, false, false, false,
			  CLUSTER_SIZE, 0.0, TOP_SIZE,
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
