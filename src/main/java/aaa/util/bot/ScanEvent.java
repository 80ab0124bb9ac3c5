package aaa.util.bot;

import aaa.util.Timestamped;

/**
 * Occurs when a robot sees another robot. See Scan.
 */
public final class ScanEvent implements Timestamped {

    private final long time;
    private final Scan scan;

    /**
     * Creates a ScanEvent.
     *
     * @param time a time when scan is detected
     * @param scan a Scan instance which represents the detected robot
     */
    ScanEvent(long time, Scan scan) {
        // The time is kept apart from the scan, so the event reports the turn its creator gives.
        // Every other accessor reads through to this same scan.
        this.time = time;
        this.scan = scan;
    }

    @Override
    public long getTime() {
        return time;
    }

    /* The following accessors delegate to Scan */

    public Scan getScan() {
        return scan;
    }

    public String getName() {
        return scan.getName();
    }

    public double getBearingRadians() {
        return scan.getBearing();
    }

    public double getDistance() {
        return scan.getDistance();
    }

    public double getEnergy() {
        return scan.getEnergy();
    }

    public double getHeadingRadians() {
        return scan.getHeading();
    }

    public double getVelocity() {
        return scan.getVelocity();
    }
}
