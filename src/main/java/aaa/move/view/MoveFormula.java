/*
 * Maps a wave and bullet power to a fixed-length point whose length getDimension reports.
 */
package aaa.move.view;

import aaa.move.WaveData;

import org.jetbrains.annotations.NotNull;

public interface MoveFormula
{
    @NotNull double[] getDataPoint(WaveData data, double power);

    int getDimension();
}
