/*
 * Turns a wave into a danger by finding the nearest logged guess factors in a KD-tree and
 * weighting each one by a Gaussian of its distance and by a time decay. getDanger takes the
 * formula's point and picks a neighbour count from the tree size. It fills pooled Indice records,
 * then computes distance and time weights in an order set by useGaussianWeightBeforeDecay. The
 * products are normalised to sum to one. The pool and topHeap are reused on every call, and
 * subclasses supply logGuessFactor and may change decay through setDecay.
 */
package aaa.move.view;

import aaa.move.WaveData;
import aaa.util.DebugLog;
import aaa.util.Pool;
import aaa.util.TimestampedGuessFactor;
import aaa.util.ds.KDTree;
import aaa.util.ds.MaxHeap;
import aaa.util.math.U;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public abstract class MoveKnnKdeView implements DangerView {
    private final MoveFormula formula;
    /**
     * Upper limit on neighbours per search; it also sizes the pool.
     */
    private final int clusterSize;
    private final double clusterDivisor;
    /**
     * When non-zero, only the entries kept by topHeap enter the average distance; zero averages
     * over all neighbours.
     */
    private final int topSize;
    private final MaxHeap<Indice> topHeap;
    private final KDTree<TimestampedGuessFactor> tree;
    private final Pool<Indice> pool;
    /**
     * Multiplies the normalised distance inside the Gaussian, so larger values make weights fall
     * off faster.
     */
    private final double averageDistSigma;
    private final boolean useRollingDecay;
    private final boolean useClusterDivisor;
    private double decay;
    private boolean useWeightedDecay;
    /**
     * Equals exp(-0.5·sigma), and every distance weight is divided by it; e.g. sigma 1 gives
     * 0.607, so a neighbour at zero distance weighs about 1.65.
     */
    private double normalizeFactor;
    private boolean useGaussianWeightBeforeDecay;

    public MoveKnnKdeView(MoveFormula formula, KDTree<TimestampedGuessFactor> tree, double sigma,
                          double decay, boolean useRollingDecay, boolean useWeightedDecay,
                          boolean useClusterDivisor,
                          int clusterSize, double clusterDivisor, int topSize,
                          boolean useGaussianWeightBeforeDecay) {
        this.formula = formula;
        this.tree = tree;
        this.averageDistSigma = sigma;
        this.decay = decay;
        this.useRollingDecay = useRollingDecay;
        this.useWeightedDecay = useWeightedDecay;
        this.useClusterDivisor = useClusterDivisor;
        this.clusterSize = clusterSize;
        this.clusterDivisor = clusterDivisor;
        this.topSize = topSize;
        this.useGaussianWeightBeforeDecay = useGaussianWeightBeforeDecay;
        pool = new Pool<>(this.clusterSize, new Pool.Factory<Indice>() {
            @Override
            public Indice build() {
                return new Indice();
            }
        });
        topHeap = new MaxHeap<>(this.topSize);
        normalizeFactor = Math.exp(-0.5 * sigma);
    }

    /**
     * Returns average distance of all entries or of a top scoring entries
     * depending on if topSize is non-zero.
     */
    private static double getAverageDistance (int n, Indice[] indices, int topSize,
                                              MaxHeap<Indice> topHeap, boolean useTimeWeight) {
        double averageDistance;
        // Computes a mean distance, weighted by timeWeight when useTimeWeight is set and plain
        // otherwise; e.g. distances 2 and 4 with time weights 1 and 0.5 give (2+2)/1.5 ≈ 2.67.
        if (topSize == 0) {
            double sum = 0;
            double sumWeight = 0;
            for (int i = 0; i < n; i++) {
                final Indice indice = indices[i];
                final double weight;
                if (useTimeWeight) {
                    weight = indice.timeWeight;
                } else {
                    weight = 1;
                }
                sum += indice.distance * weight;
                sumWeight += weight;
            }
            averageDistance = sum / sumWeight;
        } else {
            // topHeap is shared between calls, so it is cleared and then refilled keyed by
            // distance; getValues returns only the entries it retains.
            topHeap.clear();
            for (int i = 0; i < n; i++) {
                final Indice indice = indices[i];
                topHeap.offer(indice.distance, indice);
            }
            double sum = 0;
            double sumWeight = 0;
            for (Indice indice : topHeap.getValues(new Indice[0])) {
                final double weight;
                if (useTimeWeight) {
                    weight = indice.timeWeight;
                } else {
                    weight = 1;
                }
                sum += indice.distance * weight;
                sumWeight += weight;
            }
            averageDistance = sum / sumWeight;
        }
        // A zero average, as when every neighbour sits exactly on the query point, is replaced by
        // 1 so the later division stays finite.
        if (averageDistance == 0) {
            // averageDistance of 1 means we will use raw distances
            averageDistance = 1;
        }
        return averageDistance;
    }

    @Override
    public @NotNull Danger getDanger(WaveData data, double power) {
        // A NaN decay is only logged here and still flows into the time weights below.
        if (Double.isNaN(decay)) {
            DebugLog.error("decay is NaN");
        }
        final double[] point = formula.getDataPoint(data, power);
        int cluster;
        // The neighbour count grows with tree size and is capped at clusterSize; with divisor 10,
        // a 250-entry tree gives 25, and without the divisor it gives ceil(sqrt(250)) = 16.
        if (useClusterDivisor) {
            cluster = (int) Math.min(clusterSize, Math.ceil(tree.size() / clusterDivisor));
        } else {
            cluster = (int) Math.min(clusterSize, Math.ceil(Math.sqrt(tree.size())));
        }
        final var result = tree.search(point, cluster, false);
        final var values = result.getValues(new TimestampedGuessFactor[0]);
        final double[] distances = result.getKeys();
        int n = values.length;
        // If the search returns more results than clusterSize, later loops use only the first
        // clusterSize records.
        if (n > clusterSize) {
            DebugLog.error(String.format("%d > clusterSize = %d\n", n, clusterSize));
            n = clusterSize;
        }
        // Records from the previous call are recycled here, so no Indice may be held past a call.
        pool.clear();
        final Indice[] indices = new Indice[n];
        for (int i = 0; i < n; i++) {
            indices[i] = pool.acquire();
            final var gf = values[i];
            indices[i].set(gf.getGf(), distances[i], gf.getTime());
        }
        // Rolling decay ranks neighbours by recency, so this sort must come before weightedIndex
        // is computed below.
        if (useRollingDecay) {
            // order by descending time, most recent to least recent
            Arrays.sort(indices);
        }
        double averageDistance;
        double scale;
        double sumWeights = 0;
        // Here the Gaussian uses an unweighted average distance because time weights are not known
        // yet. weightedIndex collects the distance weights of all records ahead in the order.
        if (useGaussianWeightBeforeDecay) {
            averageDistance = getAverageDistance(n, indices, topSize, topHeap, false);
            // Filters and normalize weights
            double weightedSumIndex = 0;
            for (int i = 0; i < n; i++) {
                final Indice indice = indices[i];
                indice.weightedIndex = weightedSumIndex;
                indice.distWeight = Math.exp(-0.5 * U.sq(indice.distance / averageDistance * averageDistSigma)) / normalizeFactor;
                weightedSumIndex += indice.distWeight;
            }
        } else {
            // With the Gaussian deferred, every distance weight is 1 for now, so weightedIndex
            // equals the position i.
            double weightedSumIndex = 0;
            for (int i = 0; i < n; i++) {
                final Indice indice = indices[i];
                indice.weightedIndex = weightedSumIndex;
                indice.distWeight = 1;
                weightedSumIndex += indice.distWeight;
            }
        }
        for (int i = 0; i < n; i++) {
            final Indice indice = indices[i];
            final double timeWeight;
            // Rolling decay raises decay to the neighbour's rank; e.g. decay 0.9 at rank 2 gives
            // 0.81. Weighted decay uses weightedIndex in place of the plain rank.
            if (useRollingDecay) {
                if (useWeightedDecay) {
                    // Both branches compute the same power; the zero-decay branch also prints the
                    // values when the result is NaN.
                    if (decay == 0) {
                        timeWeight = Math.pow(decay, indice.weightedIndex);
                        if (Double.isNaN(timeWeight)) {
                            System.out.printf("%g %g %g\n", timeWeight, decay, indice.weightedIndex);
                        }

                    } else {
                        timeWeight = Math.pow(decay, indice.weightedIndex);
                    }
                } else {
                    timeWeight = Math.pow(decay, i);
                }
            } else {
                // Otherwise weight falls with age as decay / max(1, decay + age); e.g. decay 20
                // gives 1 at age 0 and 20/30 ≈ 0.67 at age 10.
                timeWeight = decay / Math.max(1.0, decay + data.globalTime - indice.time);
            }
            indice.timeWeight = timeWeight;
        }
        // In the deferred Gaussian, the average distance is weighted by the time weights just set.
        // E.g. with sigma 1, a neighbour at exactly the average distance gets exp(-0.5)/exp(-0.5)
        // = 1.
        if (!useGaussianWeightBeforeDecay) {
            averageDistance = getAverageDistance(n, indices, topSize, topHeap, true);
            scale = 1.0 / averageDistance;
            // Filters and normalize weights
            for (int i = 0; i < n; i++) {
                final Indice indice = indices[i];
                indice.distWeight = Math.exp(-0.5 * U.sq(indice.distance * scale * averageDistSigma)) / normalizeFactor;
            }
        }
        for (int i = 0; i < n; i++) {
            final Indice indice = indices[i];
            // The final weight is the product of the distance weight and the time weight.
            indice.weight = indice.distWeight * indice.timeWeight;
            sumWeights += indice.weight;
        }
        // The sum before normalisation becomes the danger's total weight, while the weights are
        // scaled to sum to one. With no neighbours, the arrays are empty and the total is 0.
        double originalTotalWeight = 0;
        final double invSumWeights = 1.0 / sumWeights;
        for (int i = 0; i < n; i++) {
            final Indice indice = indices[i];
            originalTotalWeight += indice.weight;
            indice.weight *= invSumWeights;
        }
        // Copies values out of the pooled records into new arrays, so the returned danger is
        // unaffected when the pool is reused.
        var list = Arrays.asList(indices);
        final double[] gfs = new double[list.size()];
        final double[] weights = new double[list.size()];
        int i = 0;
        for (Indice indice : list) {
            gfs[i] = indice.gf;
            weights[i] = indice.weight;
            i++;
        }
        return new WeightedDanger(gfs, weights, originalTotalWeight);
    }

    /**
     * Takes effect from the next getDanger call onward.
     */
    protected void setDecay(double decay) {
        this.decay = decay;
    }

    /**
     * Scratch record for one neighbour during a getDanger call: its guess factor, tree distance,
     * log time, and the weights derived from them.
     */
    private final static class Indice implements Comparable<Indice> {
        private double gf;
        private double distance;
        private long time;
        /**
         * Sum of the distance weights of records ahead of this one; it is the exponent for
         * weighted rolling decay.
         */
        private double weightedIndex;
        private double distWeight;
        private double timeWeight;
        private double weight;

        void set(double gf, double distance, long time) {
            this.gf = gf;
            this.distance = distance;
            this.time = time;
        }

        /**
         * Puts later times first. Taking the sign before the int cast keeps a large long
         * difference from wrapping.
         */
        @Override
        public int compareTo(@NotNull Indice o) {
            long diff = time - o.time;
            return -(int)Math.signum(diff);
        }
    }
}
