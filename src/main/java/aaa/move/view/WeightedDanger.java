/*
 * Holds guess factors with matching weights and a separate total weight; MoveKnnKdeView sets the
 * total to the weight sum before normalisation. The arrays are stored and returned as passed.
 */
package aaa.move.view;

public final class WeightedDanger implements Danger
{
    private final double[] gfs;
    private final double[] weights;
    private final double totalWeight;

    public WeightedDanger(double[] gfs, double[] weights, double totalWeight) {
        this.gfs = gfs;
        this.weights = weights;
        this.totalWeight = totalWeight;
    }

    @Override
    public double[] getGfs() {
        return gfs;
    }

    @Override
    public double[] getWeights() {
        return weights;
    }

    public double getTotalWeight() {
        return totalWeight;
    }
}
