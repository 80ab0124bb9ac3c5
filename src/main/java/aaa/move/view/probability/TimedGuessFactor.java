/*
 * Holds one immutable guess-factor sample for the probability views. The interface exposes the
 * guess factor and global time, and the hit and fire counts stay public fields.
 */
package aaa.move.view.probability;

import aaa.util.TimestampedGuessFactor;

public final class TimedGuessFactor implements TimestampedGuessFactor {
	private final double gf;
	private final long time;
	public final int totalHit;
	public final int totalFire;

	public TimedGuessFactor(double gf, long time, int totalHit, int totalFire) {
		this.gf = gf;
		this.time = time;
		this.totalHit = totalHit;
		this.totalFire = totalFire;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public double getGf() {
		return gf;
	}
}
