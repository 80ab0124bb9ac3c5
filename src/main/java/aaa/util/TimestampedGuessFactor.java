package aaa.util;

/**
 * A timestamped entry carrying a guess factor, usable as an element of Recent.Timed.
 */
public interface TimestampedGuessFactor extends Timestamped {
    /**
     * @return время
     */
    @Override
    long getTime();

    /**
     * @return guess factor
     */
    double getGf();
}
