package aaa.move.view.flattener;

import aaa.move.WaveData;
import aaa.move.view.Danger;
import aaa.move.view.MoveFormula;
import aaa.move.view.MoveKnnKdeView;
import aaa.move.view.WeightedDanger;
import aaa.util.TimestampedGuessFactor;
import aaa.util.ds.KDTree;

import org.jetbrains.annotations.NotNull;

/**
 * Recency-weighted kNN view of our own visits. A visit is logged when its wave is fired and its
 * payload is filled when the wave breaks; until then the danger leaves it out.
 */
public abstract class MoveFlattenerView extends MoveKnnKdeView {
	private static final int CLUSTER_SIZE = 32;
	private static final int TOP_SIZE = 10;
	private final MoveFormula formula;
	private final KDTree<TimestampedGuessFactor> tree;
	private TimedGuessFactorRange lastPayload;

	MoveFlattenerView(MoveFormula formula, KDTree<TimestampedGuessFactor> tree,
					  double depth, boolean useWeightedDecay, double sigma) {
		// Depth becomes the decay factor depth / (depth + 1), so depth 10 gives about 0.91 per
		// more recent neighbour.
		super(formula, tree,
			  sigma, depth / (depth + 1), true, useWeightedDecay, false,
			  CLUSTER_SIZE, 0.0, TOP_SIZE,
			  true);
		this.formula = formula;
		this.tree = tree;
	}

	@Override
	public void logGuessFactor(WaveData data, double power, double gf) {
		lastPayload = new TimedGuessFactorRange(gf, data.globalTime, data.totalHit, data.totalFire);
		tree.add(formula.getDataPoint(data, power), lastPayload);
	}

	/**
	 * The payload of the last logGuessFactor, for its wave to fill when it breaks.
	 */
	public TimedGuessFactorRange retrieveLastPayload() {
		return lastPayload;
	}

	@Override
	@NotNull
	public Danger getDanger(WaveData data, double power) {
		Danger danger = super.getDanger(data, power);
		double[] gfs = danger.getGfs();
		double[] weights = danger.getWeights();
		int n = 0;
		for (double gf : gfs) {
			if (!Double.isNaN(gf)) {
				n++;
			}
		}
		// Unfilled visits are dropped with their weight, so few filled ones count for little.
		double[] filledGfs = new double[n];
		double[] filledWeights = new double[n];
		double totalWeight = 0;
		for (int i = 0, j = 0; i < gfs.length; i++) {
			if (!Double.isNaN(gfs[i])) {
				filledGfs[j] = gfs[i];
				filledWeights[j] = weights[i];
				totalWeight += weights[i];
				j++;
			}
		}
		return new WeightedDanger(filledGfs, filledWeights, totalWeight);
	}
}
