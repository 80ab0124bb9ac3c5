/*
 * Builds a concrete tick flattener view backed by a squared-Euclidean k-d tree sized to the
 * formula's dimension.
 */
package aaa.move.view.tick;

import aaa.move.view.MoveFormula;
import aaa.move.view.probability.ProbabilityViewDepth;
import aaa.util.ds.KDTree;

public final class TickFlattenerView extends MoveTickFlattenerView {
	public TickFlattenerView(MoveFormula formula, ProbabilityViewDepth viewDepth) {
		super(formula, new KDTree.SqrEuclid<>(formula.getDimension()), viewDepth);
	}
}
