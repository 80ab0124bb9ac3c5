/*
 * Accumulates several dangers into one by appending their guess factors and weights to arrays that
 * grow on each add, optionally scaling the added weights. Every add or clear installs new arrays,
 * so an array already returned by a getter keeps its earlier contents.
 */
package aaa.move.view;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class DangerBuffer implements Danger
{
    private double[] gfs;
    private double[] weights;

    public DangerBuffer() {
        gfs = new double[0];
        weights = new double[0];
    }

    /**
     * The copy length comes from the guess-factor array, so the added danger needs at least that
     * many weights; any extra weights are dropped.
     */
    public void addDanger(@NotNull Danger danger) {
        final var dangerGFs = danger.getGfs();
        final var dangerWeights = danger.getWeights();
        final int oldLength = this.gfs.length;
        this.gfs = Arrays.copyOf(this.gfs, oldLength + dangerGFs.length);
        this.weights = Arrays.copyOf(this.weights, oldLength + dangerGFs.length);
        System.arraycopy(dangerGFs, 0, this.gfs, oldLength, dangerGFs.length);
        System.arraycopy(dangerWeights, 0, this.weights, oldLength, dangerGFs.length);
    }

    @Override
    public @NotNull double[] getGfs() {
        return gfs;
    }

    @Override
    public @NotNull double[] getWeights() {
        return weights;
    }

    /**
     * Resets to empty arrays; arrays returned earlier are left untouched.
     */
    public void clear() {
        gfs = new double[0];
        weights = new double[0];
    }

    /**
     * Same append, but each incoming weight is multiplied by weight; e.g. weights {0.5, 0.5} with
     * weight 2 are stored as {1, 1}.
     */
    public void addDanger(@NotNull Danger danger, double weight) {
        final var dangerGFs = danger.getGfs();
        final var dangerWeights = danger.getWeights();
        final int oldLength = this.gfs.length;
        final int newLength = dangerGFs.length;
        this.gfs = Arrays.copyOf(this.gfs, oldLength + newLength);
        this.weights = Arrays.copyOf(this.weights, oldLength + newLength);
        System.arraycopy(dangerGFs, 0, this.gfs, oldLength, newLength);
        for (int i = 0; i < newLength; i++) {
            this.weights[oldLength + i] = dangerWeights[i] * weight;
        }
    }
}
