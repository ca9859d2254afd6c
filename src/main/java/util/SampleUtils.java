package util;

import java.util.Random;

/**
 * Draws the sample for an event reported at a sampling rate: the event is kept when the draw is
 * below the rate, which is given in percent.
 */
public final class SampleUtils {

    private static final Random random = new Random();

    private SampleUtils() {
    }

    /** A value from 0 to 99. */
    public static int nextSample() {
        return random.nextInt(100);
    }
}
