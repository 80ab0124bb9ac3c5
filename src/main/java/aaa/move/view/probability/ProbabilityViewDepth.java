package aaa.move.view.probability;

/**
 * Supplies the decay depth that a probability view applies before each danger query.
 */
public interface ProbabilityViewDepth {
	/**
	 * Read again before every danger query, so it may change.
	 */
	double getDepth();
}
