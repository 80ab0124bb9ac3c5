package aaa.util;

/**
 * Anything that happened at a given turn; Recent.Timed looks entries up by it.
 */
public interface Timestamped {
    long getTime();
}
