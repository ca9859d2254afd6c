/*
 * Formats a long as its unsigned decimal value.
 */
package app.resources;

public class NumberUtil {

    public static String toUnsignedString(long v) {

        if(v >= 0)
            return Long.toString(v, 10);
        // Negative input is halved unsigned and divided by 5 to get all digits but the last; e.g.
        // -1 gives 1844674407370955161, and rem wraps to 5, printing that number followed by 5.
        long quot = (v >>> 1) / 5;
        long rem = v - quot * 10;
        return Long.toString(quot) + rem;
    }

}
