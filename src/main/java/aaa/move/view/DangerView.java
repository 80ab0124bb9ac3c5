/*
 * Contract for a model that records the guess factors seen for waves and later returns a weighted
 * danger for a new wave.
 */
package aaa.move.view;

import aaa.move.WaveData;

import org.jetbrains.annotations.NotNull;

public interface DangerView
{
    void logGuessFactor(WaveData data, double power, double gf);

    @NotNull
    Danger getDanger(WaveData data, double power);
}
