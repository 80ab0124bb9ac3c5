package aaa.move.view.flattener;

import aaa.util.TimestampedGuessFactor;

/**
 * A visit logged when its wave is fired. Its range stays NaN until setRange is called as the wave
 * breaks; the guess factor is the middle of the range.
 */
public final class TimedGuessFactorRange implements TimestampedGuessFactor {
	private double minGf;
	private double maxGf;
	private final long time;
	public final int totalHit;
	public final int totalFire;

	public TimedGuessFactorRange(double gf, long time, int totalHit, int totalFire) {
		this.minGf = gf;
		this.maxGf = gf;
		this.time = time;
		this.totalHit = totalHit;
		this.totalFire = totalFire;
	}

	public void setRange(double minGf, double maxGf) {
		this.minGf = minGf;
		this.maxGf = maxGf;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public double getGf() {
		return (minGf + maxGf) / 2;
	}
}
