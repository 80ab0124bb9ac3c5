/*
 * Pairs guess factors with weights at the same index; a danger view returns one of these for each
 * wave.
 */
package aaa.move.view;

public interface Danger
{
    double[] getGfs();

    double[] getWeights();
}
